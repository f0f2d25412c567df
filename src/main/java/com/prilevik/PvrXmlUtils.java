/*
 * Reads an XML file that lists, for each country element, the package names to hide, and returns
 * them in a map keyed by country code. It first checks that the file exists and can be read. It
 * then requires the first element to be hidden-packages and walks that element's contents with
 * loops bounded by depth. It returns null when the file is missing or unreadable, or when the root
 * element is wrong; on a read or parse error it returns the countries already collected.
 */
package com.prilevik;

import android.util.Log;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class PvrXmlUtils {

	public static HashMap<String, Country> parseHiddenPackageConfigFile(String path) {
	    final HashMap<String, Country> countryMap = new HashMap<String, Country>();
	    File file = new File(path);
	    if (!file.exists()) {
	        Log.w("PvrXmlUtils", "File " + path +" do not exists.");
	        return null;
	    }
	    
        if (!file.canRead()) {
            Log.w("PvrXmlUtils", "Please make sure you have right access to file " + path);
            return null;
        }

	    // Read the hidden package file.
        FileInputStream stream = null;
        try {
        	stream = new FileInputStream(file);
            XmlPullParser parser = Xml.newPullParser();
            // Passing a null encoding lets the parser detect the encoding from the stream.
            parser.setInput(stream, null);
            
            int type;
            // The loop condition does all the work, skipping events such as the XML declaration or
            // comments until the first element or the end of the document.
            while ((type=parser.next()) != XmlPullParser.START_TAG
                       && type != XmlPullParser.END_DOCUMENT) {
                 ;
            }

            if (type != XmlPullParser.START_TAG) {
                Log.w("PvrXmlUtils", " file does not have start tag");
                return null;
            }

            if (!"hidden-packages".equals(parser.getName())) {
                Log.w("PvrXmlUtils", "hidden-package file does not start with 'hidden-packages'");
                return null;
            }

            final int outerDepth = parser.getDepth();
            // An END_TAG ends this loop only at the root's depth. For example, with the root at
            // depth 1, a country end tag at depth 2 is skipped and the loop goes on.
            while ((type=parser.next()) != XmlPullParser.END_DOCUMENT
                    && (type != XmlPullParser.END_TAG || parser.getDepth() > outerDepth)) {
                if (type == XmlPullParser.END_TAG
                        || type == XmlPullParser.TEXT) {
                    continue;
                }

                String tagName = parser.getName();
                // Other elements are ignored, but this loop still visits their children, so a
                // country nested inside another element is read too.
                if (tagName.equals("country")) {
                    final int countryDepth = parser.getDepth();
                    // A missing countryCode yields a null key, and a repeated code replaces the
                    // earlier entry.
                    String countryCode = parser.getAttributeValue(null, "countryCode");
                    ArrayList<String> hiddenAppList = new ArrayList<String>();
                    // Consumes events up to this country's own end tag, so the outer loop never
                    // sees its items.
                    while ((type=parser.next()) != XmlPullParser.END_DOCUMENT
                            && (type != XmlPullParser.END_TAG || parser.getDepth() > countryDepth)) {
                        if (type == XmlPullParser.END_TAG
                                || type == XmlPullParser.TEXT) {
                            continue;
                        }
                        if (parser.getName().equals("item")) {
                            // An item without packagename adds null to the list.
                            hiddenAppList.add(parser.getAttributeValue(null, "packagename"));
                        }
                    }
                    Country country = new Country(countryCode, hiddenAppList);
                    countryMap.put(countryCode, country);
                    Log.v("PvrXmlUtils", "country.countryCode:" + country.getCountryCode());
                    for(int i=0; i<country.getHiddenAppList().size(); i++) {
                        Log.v("PvrXmlUtils", "country.getHiddenAppList:" + country.getHiddenAppList().get(i));
                    }
                }
            } //end while
	    } catch (Exception e) {
            Log.w("PvrXmlUtils", "Error reading apps file ", e);
            return countryMap;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    // Ignore exception here.
                }
            }
        }
	    return countryMap;
	}
}
