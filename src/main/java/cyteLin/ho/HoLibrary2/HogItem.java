/*
 * An ImageView that also holds an overlay's picture-pixel position and size, an id, and whether it
 * is still unfound.
 */
package cyteLin.ho.HoLibrary2;

import android.content.Context;
import android.widget.ImageView;

public class HogItem extends ImageView {
	public HogItem(Context context) {
		super(context);
	}

	public int originalX=0;
	public int originalY=0;
	public int originalWidth=0;
	public int originalHeight=0;
	public int hogId=0;
	public boolean isActive=false;
}
