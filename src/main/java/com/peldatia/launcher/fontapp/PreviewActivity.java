/*
 * Screen that shows the font's preview images in a scroll view group and offers a button to get
 * the launcher. Layouts, views and images are found by resource name through CommonUtils. The
 * image names come from FontPreviewInfo, which parses a per-language font info XML. Pressing the
 * button sets the first-font flag, opens the store named by the market string resource, and closes
 * the screen.
 */
package com.peldatia.launcher.fontapp;

import android.app.Activity;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PreviewActivity extends Activity {
	
	private static final String MARKET_NAVER_APPSTORE = "naver_appstore";
	private static final String MARKET_GOOGLE_PLAY = "google_play";
	private Context context;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		
		final int FONT_PREVIEW_MAIN = CommonUtils.getResourceIdByName(context, "layout", "font_preview_main");
		setContentView(FONT_PREVIEW_MAIN);
		
		final FontPreviewInfo fontPreviewInfo = new FontPreviewInfo(context);
		
		final int SCROLLVIEW = CommonUtils.getResourceIdByName(context, "id", "scroller");
		SimpleScrollViewGroup scroller = findViewById(SCROLLVIEW);
		scroller.setScrollingIndicator(SimpleScrollViewGroup.BOTTOM);
		
		final int FONT_APP_ICON = CommonUtils.getResourceIdByName(context, "id", "font_app_icon");
		ImageView iconView = findViewById(FONT_APP_ICON);
		final int FONT_ICON = CommonUtils.getResourceIdByName(context, "drawable", "font_icon");
		iconView.setImageResource(FONT_ICON);
		
		final int FONT_PREVIEW_TITLE = CommonUtils.getResourceIdByName(context, "id", "font_preview_title");
		TextView textView = findViewById(FONT_PREVIEW_TITLE);
		// The int overload of setText treats the value as a string resource id, so the app name is
		// shown.
		textView.setText(CommonUtils.getResourceIdByName(context, "string", "app_name"));
		
		LayoutInflater inflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final int FONT_PREVIEW = CommonUtils.getResourceIdByName(context, "layout", "font_preview");
		final int FONT_PREVIEW_IMG = CommonUtils.getResourceIdByName(context, "id", "font_preview_img");
		
		// Names with no matching drawable give id 0 and are skipped, so a bad entry in the XML
		// drops one page instead of failing.
		for(String previewImageName : fontPreviewInfo.getPreviewImageNameList()){
			View fontPreview;
			int res = getResources().getIdentifier(previewImageName, "drawable", context.getPackageName());
			
			if(res!=0){
				fontPreview = inflater.inflate(FONT_PREVIEW, null);
				ImageView fontPreviewImg = fontPreview.findViewById(FONT_PREVIEW_IMG);
				fontPreviewImg.setImageDrawable(getResources().getDrawable(res));
				scroller.addView(fontPreview);
			}
		}
		
		final int DOWNLOAD_LAUNCHER = CommonUtils.getResourceIdByName(context, "id", "downloadLauncher");
		View downloadLauncher = findViewById(DOWNLOAD_LAUNCHER);
		downloadLauncher.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Set before leaving for the store, so FontAppBroadcastReceiver sends the
				// apply-font broadcast on the next intent it receives.
				CommonUtils.setFirstFont(context);
				
				final int MARKET = CommonUtils.getResourceIdByName(context, "string", "market");
				String market = getString(MARKET);
				
				// Any market value other than naver_appstore, not only google_play, goes to Google
				// Play.
				if(MARKET_NAVER_APPSTORE.equals(market)){
					CommonUtils.installLauncherByNaverAppStore(context);
				}else{ // MARKET_GOOGLE_PLAY
					CommonUtils.installLauncherByGooglePlay(context);
				}
				
				finish();
			}
		});
	}
	
	/**
	 * Reads the font name and preview image names from an XML resource chosen by the device
	 * language. For language "ko" it tries font_info_ko and falls back to font_info when that
	 * lookup returns id 0. Each attribute value of every fontPreview element is added in document
	 * order, and the trimmed text inside fontName becomes the name. On any exception it shows an
	 * error toast and adds font_icon, so the preview still has one image; fontName may then stay
	 * null.
	 */
	static class FontPreviewInfo {
		private String DEFAULT_FONT_INFO_FILE = "font_info";
		private String fontName;
		private List<String> previewImageNameList = new ArrayList<String>();
		
		public FontPreviewInfo(Context context){
			XmlResourceParser parser = null;
			try{
				String fontInfoFile = DEFAULT_FONT_INFO_FILE;
				String language = Locale.getDefault().getLanguage();
				
				if(language!=null && language.length()>0){
					fontInfoFile += "_" + language;
				}
				
				int fontInfoLangId = CommonUtils.getResourceIdByName(context, "xml", fontInfoFile);
				
				fontInfoFile = fontInfoLangId!=0?fontInfoFile:DEFAULT_FONT_INFO_FILE;
				
				parser = context.getResources().getXml(CommonUtils.getResourceIdByName(context, "xml", fontInfoFile));
				String tag = "";
				int eventType = parser.getEventType();
				
				while (eventType != XmlPullParser.END_DOCUMENT) {

					if (eventType == XmlPullParser.START_TAG) {
						tag = parser.getName();

						/* Get Attributes from TAG */
						if ("fontPreview".equals(tag)) {
							int attributeCount = parser.getAttributeCount();
							for (int idx = 0; idx < attributeCount; idx++) {
								previewImageNameList.add(parser.getAttributeValue(idx));
							}
						}
					}

					// tag keeps the latest start-tag name and is reset on every end tag, so only
					// text read while fontName is the current tag is taken. If there are several
					// such text events, the last one wins.
					if (eventType == XmlPullParser.TEXT) {
						if ("fontName".equals(tag)) {
							fontName = parser.getText().trim();
						}
					}

					if (eventType == XmlPullParser.END_TAG) {
						tag = "";
					}

					eventType = parser.next();
				}
			} catch(Exception e){
				int font_info_read_error = CommonUtils.getResourceIdByName(context, "string", "font_info_read_error");
				CommonUtils.toastLong(context, context.getString(font_info_read_error));
				previewImageNameList.add("font_icon");
			} finally {
				// Closing in finally releases the parser whether parsing ended normally or through
				// the catch.
				if (parser != null) {
					parser.close();
				}
			}
		}
		
		public String getFontName() {
			return fontName;
		}
		
		public List<String> getPreviewImageNameList() {
			return previewImageNameList;
		}
	}
	
}
