/*
 * Helpers that depend on the Context stored in HogFW: msgbox shows an alert with a single OK
 * button, and testRead returns the first line of the asset test.txt.
 */
package cyteLin.ho.HoLibrary2;

import android.app.AlertDialog;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class Misc {

	public String test() {
		return "moto";		
	}

	public void msgbox(String message) {
		new AlertDialog.Builder(HogFW.getContext()).setMessage(message).setPositiveButton("OK", null).show();
	}
	
	public String testRead() {
		String returnValue = "";
		try {
			AssetManager am = HogFW.getContext().getAssets();
			InputStream is = am.open("test.txt");
			InputStreamReader isr = new InputStreamReader(is, "UTF-8");
			BufferedReader br = new BufferedReader(isr, 1024);			
			// readLine gives null for an empty file; on an IOException the error is logged and the
			// initial empty string is returned.
			returnValue = br.readLine();			
			br.close();
		} catch (IOException e) {
			Log.d("HoLib2", e.toString());
		} 
		
		return returnValue;
	}
	
}
