/*
 * Builds the game's start menu: it reads a user id, starts a background thread that asks a server
 * for a recommendation ad, and wires four buttons that open the game in normal or relaxed mode or
 * open one activity for badges or for highscores. showAds posts a request built from GameSettings
 * values, parses the XML reply, downloads the image it names, paints that image into the recommend
 * button's background and makes the button open the ad link. If a step fails after a successful
 * parse, the button is hidden instead. The thread changes the button only through runOnUiThread,
 * and GameSettings static fields carry state between this screen and the game.
 */
package cyteLin.ho.hiddenBeers;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import cyteLin.ho.HoLibrary2.Utils;

public class MenuActivity extends Activity {
	GoogleAnalyticsTracker tracker;

	/**
	 * Sends a GET request and returns the body stream only when the status is 200. Any other
	 * status, or any exception inside the try (including a failed cast for a non-HTTP URL),
	 * returns null, so callers must check for null. Errors from building the URL or opening the
	 * connection are still thrown as IOException.
	 */
	private InputStream OpenHttpConnection(String strURL) throws IOException
	{
		InputStream inputStream = null;
		URL url = new URL(strURL);
		URLConnection conn = url.openConnection();
	
		try{
			HttpURLConnection httpConn = (HttpURLConnection)conn;
			httpConn.setRequestMethod("GET");
			httpConn.connect();
		
			if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				inputStream = httpConn.getInputStream();
			}
		}
		catch (Exception ex)
		{
		}
	
		return inputStream;
	}

	/**
	 * Blocks on two network calls, so onCreate runs it on its own thread.
	 */
	public void showAds()
	{
	    // This default is well-formed XML with no url element, so when the request fails, parsing
	    // still succeeds and the url count check below hides the button.
	    String response = "<results status=\"error\"><msg>Can't connect to server</msg></results>";
	    try {				
	  	  	// Values are joined into the query string without URL encoding.
	  	  	String apiUrl = GameSettings.serverUrl + "api-start.php?" +
	  	  		"uuq=" + GameSettings.userUq + "&" +
	  	  		"gid=" + GameSettings.gameId + "&" +
	  	  		"ver=" + "2";

   			PackageManager pm = getPackageManager();
   			List<PackageInfo> installedApps = pm.getInstalledPackages(0);
   			boolean hasFlash = false;
   			// Scans every installed package, and the flag is added only when one has exactly this
   			// name.
   			for(PackageInfo app : installedApps){
   				if (app.packageName.equals("com.adobe.flashplayer"))
   				{
   					hasFlash = true;
   				}
   			}
   			if (hasFlash)
   				apiUrl += "&flash=yes";
	  	  	
	  		DefaultHttpClient client = new DefaultHttpClient();
	  		HttpPost post = new HttpPost(apiUrl);
	
	  		HttpResponse r = client.execute(post);
	  		HttpEntity entity = r.getEntity();
	  				
	  		// Reads the whole reply into a string before the connection manager is shut down.
	  		response = EntityUtils.toString(entity);
	  		client.getConnectionManager().shutdown();
	    } catch (UnsupportedEncodingException e) {
	    } catch (MalformedURLException e) {
	    } catch (IOException e) {
	    }
	
	
	
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	    Document doc = null;
	
	    try {
	        DocumentBuilder builder = factory.newDocumentBuilder();
	
	        InputSource is = new InputSource();
	            is.setCharacterStream(new StringReader(response));


	        doc = builder.parse(is);
	    } catch (ParserConfigurationException e) {
	        System.out.println("XML parse error: " + e.getMessage());
	        // On any parse failure the method returns early and leaves the button as the layout
	        // defined it.
	        return;
	    } catch (SAXException e) {
	        System.out.println("Wrong XML file structure: " + e.getMessage());
	        return;
	    } catch (IOException e) {
	        System.out.println("I/O exeption: " + e.getMessage());
	        return;
	    }
	
	    NodeList nodes = doc.getElementsByTagName("url");

	    final Button btnRecommend = (Button)findViewById(R.id.btnRecommend);
	    // showAds runs off the main thread, so the button is changed on it.
	    final Runnable hideRecommend = new Runnable() {
	    	public void run() {
	    		btnRecommend.setVisibility(View.INVISIBLE);
	    	}
	    };
	    
	    // Needs exactly one url element. Both the error reply (zero) and a reply with several url
	    // elements hide the button.
	    if (nodes.getLength() != 1)
	    {
	    	runOnUiThread(hideRecommend);
	    	return;
	    }
	    
	    // The link is the value of the url element's first child node.
	    final String url = nodes.item(0).getChildNodes().item(0).getNodeValue();
	    
	    nodes = doc.getElementsByTagName("img_url");
	    // The image address is read the same way, from the first img_url element.
	    String imgUrl = nodes.item(0).getChildNodes().item(0).getNodeValue();
	    
	    Bitmap adBitmap;
	    Bitmap recommendBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.btns_0000_recommend);
	    // decodeResource gives an immutable bitmap, so it is copied to a mutable ARGB_8888 one
	    // that a Canvas can draw on.
	    recommendBitmap = recommendBitmap.copy(Bitmap.Config.ARGB_8888, true);
	    try {
	    	InputStream stream = OpenHttpConnection(imgUrl);
	    	if (stream == null) {
	    		runOnUiThread(hideRecommend);
	    		return;
	    	}
	    	
	    	BitmapFactory.Options bmOptions;
            bmOptions = new BitmapFactory.Options();
            // A sample size of 1 decodes the image at full size.
            bmOptions.inSampleSize = 1;
            adBitmap = BitmapFactory.decodeStream(stream, null, bmOptions);
            
            stream.close();
            if (adBitmap == null) {
            	runOnUiThread(hideRecommend);
            	return;
            }
            
            final View.OnClickListener openRecommended = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(browserIntent);
                }
            };
            
            // all background bitmap size is 179 on width
            // ad bitmap default size is 163x163
            // so we have scale ratio 163.0 / 179.0
            // and left right alignment is (179 - 163) / 2.0d = 8.0 (so use 8 for xpos and ypos)    
            Canvas bitmapCanvas = new Canvas(recommendBitmap);
        	
        	// The source rectangle takes the top-left 163x163 area of the ad image.
        	Rect src = new Rect();
        	src.left = 0;
        	src.top = 0;
        	src.right = 163; // original width
        	src.bottom = 163; // original height
        	
        	// Scales the layout's 163/179 ratio to the real bitmap width, using integer division.
        	// For example, a width of 179 gives 163 and xpos 8, and a width of 200 gives 32600/179
        	// = 182 and 1600/179 = 8.
        	int imgWidth = recommendBitmap.getWidth() * 163 / 179;
        	int xpos = recommendBitmap.getWidth() * 8 / 179;
        	
        	Rect dst = new Rect();
        	dst.left = xpos;
        	// Top uses the same offset as left, and bottom uses the same size as right, so the
        	// destination is a square inset equally from the top and left.
        	dst.top = xpos;
        	dst.right = xpos + imgWidth; 
        	dst.bottom = xpos + imgWidth;
        	
        	
        	
        	bitmapCanvas.drawBitmap(adBitmap, src, dst, new Paint());
        	// The button gets the copied background with the ad drawn into it. Its listener and
        	// background are set together on the UI thread.
        	final Drawable drawable = new BitmapDrawable(recommendBitmap);
        	runOnUiThread(new Runnable() {
        		public void run() {
        			btnRecommend.setOnClickListener(openRecommended);
        			btnRecommend.setBackgroundDrawable(drawable);
        		}
        	});
            
	    } catch (IOException e1) {
	    	// IOException from opening or closing the image stream also hides the button.
	    	runOnUiThread(hideRecommend);
	    }
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu);
        
        Utils utils = new Utils();
	    // userUq is set before the thread starts because showAds puts it into the request URL.
	    GameSettings.userUq = utils.getUq(this);
                
        // showAds waits on the network, which must not hold up the main thread.
        new Thread() {
        	public void run() {
        		showAds();
        	}
        }.start();
        
        tracker = GoogleAnalyticsTracker.getInstance();
        // Starts an analytics session, then records a "/start" page view and dispatches it right
        // away.
        tracker.startNewSession("UA-XXXXXXXX-X", this);
		tracker.trackPageView("/start");
		tracker.dispatch();
       
        Button next = (Button)findViewById(R.id.button1);
        next.setOnClickListener(new View.OnClickListener() {
        	
        	@Override
			public void onClick(View v) {
        		// Mode flag is set before the game activity starts. The relaxed button below
        		// differs only in setting it to true.
        		GameSettings.isRelaxedMode = false;
        		Intent myIntent = new Intent(v.getContext(), HiddenBeersActivity.class);				
				// NO_HISTORY keeps the game activity off the back stack once the user leaves it.
				myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);           				
				startActivityForResult(myIntent, 0);								
			}               	     

		});
        
        Button btnRelaxed = (Button)findViewById(R.id.btnRelaxed);
        btnRelaxed.setOnClickListener(new View.OnClickListener() {
        	
        	@Override
			public void onClick(View v) {
        		GameSettings.isRelaxedMode = true;
        		Intent myIntent = new Intent(v.getContext(), HiddenBeersActivity.class);				
				myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);           				
				startActivityForResult(myIntent, 0);								
			}               	     

		});
        
        Button btnBadges = (Button)findViewById(R.id.btnBadges);
        
        btnBadges.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				Intent myIntentBa = new Intent(v.getContext(), HShowActivity.class);
				// The same activity is opened with extra type2 set to "badges" here and to
				// "highscores" in the next button.
				myIntentBa.putExtra("type2", "badges");
				startActivityForResult(myIntentBa, 0);								
			}               	     

		});
        
        Button btnHighscores = (Button)findViewById(R.id.btnHighscores);
        btnHighscores.setOnClickListener(new View.OnClickListener() {
        	
        	@Override
			public void onClick(View v) {
        		
        		Intent myIntentHi = new Intent(v.getContext(), HShowActivity.class);
				myIntentHi.putExtra("type2", "highscores");
				startActivityForResult(myIntentHi, 0);
			}

		});
    }
}
