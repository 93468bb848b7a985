package cyteLin.ho.hiddenBeers;

import android.content.Context;
import android.os.Message;

public class JavaScriptInterface {
    Context mContext;

    /** Instantiate the interface and set the context */
    JavaScriptInterface(Context c) {
        mContext = c;
    }
    
    public void setStatusText(String text) {
        Message msg = new Message();
        msg.obj = text;
        ((HiddenBeersActivity) mContext).scoresHandler.sendMessage(msg);
    }
    
    public String getServerUrl() {
    	return GameSettings.serverUrl;
    }
    
    public void openUrl(String ref) {
    	Message msg = new Message();
    	msg.obj = ref;
        ((HShowActivity) mContext).openUrl.sendMessage(msg);    	
    }
    
    public void back() {
    	((HShowActivity)mContext).finish();
    }
}
