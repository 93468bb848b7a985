/*
 * Methods exposed to page script through @JavascriptInterface. setStatusText and openUrl hand
 * their work to a Handler owned by the activity, because bridge calls arrive off the UI thread.
 */
package cyteLin.ho.hiddenBeers;

import android.content.Context;
import android.os.Message;
import android.webkit.JavascriptInterface;

public class JavaScriptInterface {
    Context mContext;

    /** Instantiate the interface and set the context */
    JavaScriptInterface(Context c) {
        mContext = c;
    }
    
    @JavascriptInterface
    public void setStatusText(String text) {
        Message msg = new Message();
        msg.obj = text;
        // Only HiddenBeersActivity has scoresHandler; for any other context the call does nothing,
        // and the handler never reads the text.
        if (mContext instanceof HiddenBeersActivity)
            ((HiddenBeersActivity) mContext).scoresHandler.sendMessage(msg);
    }
    
    @JavascriptInterface
    public String getServerUrl() {
    	return GameSettings.serverUrl;
    }
    
    @JavascriptInterface
    public void openUrl(String ref) {
    	// Casts mContext to HShowActivity, as back also does, so both assume that host.
    	Message msg = new Message();
    	msg.obj = ref;
        ((HShowActivity) mContext).openUrl.sendMessage(msg);    	
    }
    
    @JavascriptInterface
    public void back() {
    	((HShowActivity)mContext).finish();
    }
}
