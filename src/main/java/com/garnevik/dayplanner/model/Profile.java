/*
 * Keeps a list of Category objects and persists it with Java serialization to a profile.dat file
 * under the app's external-storage data directory. Load starts a background task that first tries
 * to deserialize that file. If the file yields no categories, the task posts a request built by
 * RESTClient to the server URL held in AppState, parses the JSON reply into categories, publishes
 * them to AppState and writes them back to disk. Save replaces the list and serializes the whole
 * Profile on another background task. Deserialization resolves only classes whose names pass
 * isProfileDataClass.
 */
package com.garnevik.dayplanner.model;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.garnevik.dayplanner.AppState;
import com.garnevik.dayplanner.bos.R;
import com.garnevik.dayplanner.io.RESTClient;
import com.garnevik.dayplanner.util.Helper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.xmlpull.v1.XmlPullParser;

/**
 * User profile. 
 * Read/write to/from disk.
 */
public class Profile implements Serializable 
{
    /**
     * Current category list. It is replaced wholesale by Save, by a successful disk read and by
     * the server parse, and it is what gets written, since the whole Profile object is serialized.
     */
    ArrayList<Category> _cats = null;
	/**
	 * Absolute path of the serialized profile, built once in the constructor and serialized along
	 * with the object.
	 */
	String _dataFileName = "";
	/**
	 * Set true only after a successful disk read or a finished resource XML parse; Load checks it
	 * so those sources are not loaded again.
	 */
	boolean _catsLoaded = false;
	
	public Profile(Resources resources, Context appContext)
	{
		// With a "/" separator this gives <external storage>/Android/data/<package
		// name>/files/profile.dat, the folder SerializeToDisk creates if it is missing.
		_dataFileName = Environment.getExternalStorageDirectory() + 
						   	System.getProperty("file.separator") + 
						   	"Android" + 
						   	System.getProperty("file.separator") + 
						   	"data" + 
						   	System.getProperty("file.separator") + 
						   	appContext.getApplicationContext().getPackageName() + 
						   	System.getProperty("file.separator") + 
						   	"files" + 
						   	System.getProperty("file.separator") + 
						   	"profile.dat";
		_cats = new ArrayList<Category>();
    	_catsLoaded = false;
	}
	
	/**
	 * Starts a load only when this profile has not loaded and AppState holds no default categories
	 * yet. It returns true at once in every case; the result arrives later in AppState, not
	 * through this return value.
	 */
	public boolean Load(Resources resources)
	{
		// Load DEFAULT categories from disk, or from server (POST)
    	if(!_catsLoaded && AppState.getInstance().getDefaultCategories()==null)
	    {
    		LoadDefaultCategories task = new LoadDefaultCategories();
    		// Resources is passed as the task argument so the background code can read the
    		// trust_self_cert flag for the server call.
    		task.execute(new Resources[] {resources});
	    }
		return true;
	}
	
	/**
	 * updates the profile information to disk.
	 */
	public boolean Save(ArrayList<Category> updatedCats)
	{
		// Save current profile info to disk
		_cats = updatedCats;
		// The write happens off the calling thread, so returning true only means the task was
		// started, not that the file was written.
		SerializeToDiskTask task = new SerializeToDiskTask();
		task.execute();
		return true;
	}
	
	private class SerializeToDiskTask extends AsyncTask<Void, Void, String> 
	{
	    protected String doInBackground(Void... v) 
	    {
	    		// SerializeToDisk's success flag is dropped; the task result is always null.
	    		SerializeToDisk();
	    		return null;
	    }
	}
	
	private class LoadDefaultCategories extends AsyncTask<Resources, Void, String> 
	{
	    protected String doInBackground(Resources... resources) 
	    {
	    		// Stays false while loading. If an exception reaches the catch at the end of this
	    		// method, it is never set back to true.
	    		AppState.getInstance().setProfileLoaded(false);
	    		try
	    		{
	    			boolean profileLoadedFromDisk = DeserializeFromDisk();
	    			// The disk copy is used only when deserialization succeeded and produced at
	    			// least one category; a null or empty list falls through to the server
	    			// request.
	    			if(profileLoadedFromDisk && _cats != null && _cats.size() > 0)
	    			{
	    				 // ensure all categories from disk are available
	    		    		for(int j=0; j<_cats.size(); j++)
	    			    	{
	    			    		// Each category read from disk is marked available before being
	    			    		// published.
	    			    		_cats.get(j).setAvailable(true);
	    			    	}
	    				// copy new list to the main category list
	    				AppState.getInstance().setDefaultCategories(_cats);
	    				AppState.getInstance().setProfileLoaded(true);
	    			} else
	    			{
		    			String r = RESTClient.prepareCASMGetAllRequest();
		    			
		    			String jsonResponse = "";
		    			try
		    			{
		    				// Socket, malformed-URL and missing-resource failures are logged and
		    				// leave jsonResponse empty, so the parser below receives an empty
		    				// string. Any other exception skips straight to the outer catch.
		    				jsonResponse = RESTClient.doPostRequest(AppState.getInstance().getServerURL(),
																r, 
		    													resources[0].getBoolean(R.bool.trust_self_cert), 
		    													"application/json");
		    			}catch(SocketException e)
		    			{
		    				Log.e("Garnevik", "Exception:", e);
		    			}catch(MalformedURLException e)
		    			{
		    				Log.e("Garnevik", "Exception:", e);
		    			}catch(Resources.NotFoundException e)
		    			{
		    				Log.e("Garnevik", "Exception:", e);
		    			}
		    			
		    			// Parse Category Manager JSON response and build categories list
		    			ArrayList<Category> cats = new ArrayList<Category>();
			    		// The parser fills the list passed in rather than returning one.
			    		RESTClient.parseJSON_CASM(jsonResponse, cats);
			    		
			    		_cats = cats;
			    		
			    		// Only a non-empty result is published and cached. An empty result still
			    		// marks the profile loaded and leaves AppState's default categories as
			    		// they were.
			    		if(_cats != null && _cats.size() > 0)
			    		{
			    			// copy new list to the main category list
			    			AppState.getInstance().setDefaultCategories(_cats);
			    			// Caching the server result means the next load with a populated file
			    			// takes the disk path instead of the network.
			    			SerializeToDisk();
			    		}
			    		AppState.getInstance().setProfileLoaded(true);
	    			}
	    		}catch(Exception e)	{
	    			Log.e("Garnevik", "Exception:", e);
	    		}
	    		return null;
	    }
	}
	
	/**
	 * Returns true only when the file is read and cast to Profile. It copies just _cats from the
	 * stored object, so this instance keeps its own file path. A ClassCastException is not caught
	 * here and reaches the task's catch.
	 */
	private boolean DeserializeFromDisk()
	{
		boolean result = false;
		try
		{
			// Without external storage it returns false, which sends the caller to the server
			// path.
			if(!Helper.isExtStorageAvail()) return result;
			
			File f = new File(_dataFileName);
			// Overriding resolveClass checks every class descriptor in the stream before it is
			// loaded. A name rejected by isProfileDataClass aborts with InvalidClassException, an
			// IOException handled below.
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(f)) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					if (!isProfileDataClass(desc.getName())) {
						throw new InvalidClassException(desc.getName(), "Unexpected class in profile data");
					}
					return super.resolveClass(desc);
				}
			};
			Profile ldp = (Profile) (in.readObject());
			_cats = ldp._cats;
			in.close();
			
			if(AppState.getInstance().isDebugBuild()) Log.d("Garnevik", "loaded profile from disk");
		}catch(FileNotFoundException e)
		{
			if(AppState.getInstance().isDebugBuild()) Log.d("Garnevik", "DeserializeFromDisk. DeserializeFromDisk");
			return result;
		}catch(java.lang.ClassNotFoundException e)
		{
			Log.e("Garnevik", "DeserializeFromDisk() Exception:", e);
			return result;
		}catch(java.io.IOException e)
		{
			Log.e("Garnevik", "DeserializeFromDisk() Exception:", e);
			return result;
		}
		if(AppState.getInstance().isDebugBuild()) Log.v("Garnevik", "Loaded default categories from file");
		// Reached only when no exception occurred above.
		_catsLoaded = true;
		result = true;
		
		return result;
	}
	
	/**
	 * Array descriptors lose their leading brackets first. For example, "[[I" becomes "I", which
	 * has length 1 and is accepted as a primitive array.
	 * "[Lcom.garnevik.dayplanner.model.Category;" becomes the plain class name and is then checked
	 * by prefix. Non-array names are checked by prefix directly.
	 */
	private static boolean isProfileDataClass(String name)
	{
		String n = name;
		if (n.startsWith("[")) {
			while (n.startsWith("[")) n = n.substring(1);
			if (n.length() == 1) return true;
			if (n.startsWith("L") && n.endsWith(";")) n = n.substring(1, n.length() - 1);
		}
		return n.startsWith("com.garnevik.dayplanner.")
				|| n.startsWith("java.lang.")
				|| n.startsWith("java.util.");
	}
	
	/**
	 * Writes the whole Profile, including the file path and loaded flag. It returns false without
	 * touching the file when storage is unavailable or not writable, or when the list is null or
	 * empty, so an empty list never overwrites an existing file.
	 */
	private boolean SerializeToDisk()
	{
		boolean result = false;
		if(!Helper.isExtStorageAvail() || !Helper.isExtStorageWriteable())
		{
			return result;
		}
		
		if(_cats==null || _cats.size() == 0) return result;
		
		try {
			File f = new File(_dataFileName);
			// Creates the files directory chain if it is missing; createNewFile does nothing when
			// the file already exists.
			f.getParentFile().mkdirs();
			f.createNewFile();
			
			ObjectOutput out =  new ObjectOutputStream(new FileOutputStream(_dataFileName));
			out.writeObject(this);
			out.close();
			
			if(AppState.getInstance().isDebugBuild()) Log.d("Garnevik", "saved profile to disk");
			result = true;
		}catch(IOException e) {
			Log.e("Garnevik", "Exception:", e);
		}
		return result;
	}
	
	
	/**
	 * Walks the cats XML resource with a pull parser. A str start tag whose first attribute value
	 * is id, name or displayName_s picks slot 0, 1 or 2 of sa, and the next text event fills it.
	 * An arr tag whose first attribute is default_sub starts a fresh map, and text up to its end
	 * tag adds selected subcategories. Each doc end tag appends a Category built from sa and the
	 * current map. Slots and the map carry over to the next doc unless replaced.
	 */
	private void LoadDefaultCategoriesFromResources(Resources resources) 
	{
        String[] sa = new String[3];
        int idx = 0;
        boolean bStore = false;
        boolean bStoreSubCats = false;
        LinkedHashMap<String, SubCategory> subcats = new LinkedHashMap<String, SubCategory>();
        try {
            XmlPullParser xpp = resources.getXml(R.xml.cats);
            while (xpp.getEventType() != XmlPullParser.END_DOCUMENT) {
                if(xpp.getEventType() == XmlPullParser.START_TAG && xpp.getName().equals("str")) {
                    // Select parser
                    if (xpp.getEventType() == XmlPullParser.START_TAG && xpp.getAttributeCount() > 0) {
                        if (xpp.getAttributeValue(0).equals("id")) {
                            idx = 0;
                            bStore = true;
                        }
                        if (xpp.getAttributeValue(0).equals("name")) {
                            idx = 1;
                            bStore = true;
                        }
                        if (xpp.getAttributeValue(0).equals("displayName_s")) {
                            idx = 2;
                            bStore = true;
                        }
                    }
                }
                if(xpp.getEventType() == XmlPullParser.START_TAG && xpp.getName().equals("arr") && xpp.getAttributeValue(0).equals("default_sub")) {
                    bStoreSubCats = true;
                    subcats = new LinkedHashMap<String, SubCategory>();
                }
                if (xpp.getEventType() == XmlPullParser.TEXT && bStoreSubCats) {
                    SubCategory subc = new SubCategory();
                    subc.setName(xpp.getText());
                    subc.setSelected(true);
                    subcats.put(xpp.getText(), subc);
                }
                if (xpp.getEventType() == XmlPullParser.TEXT && bStore) {
                    sa[idx] = xpp.getText();
                    bStore = false;
                }
                if(xpp.getEventType() == XmlPullParser.END_TAG && xpp.getName().equals("arr")) {
                    bStoreSubCats = false;
                }
                if (xpp.getEventType() == XmlPullParser.END_TAG && xpp.getName().equals("doc")) {
                    Category cat = new Category(sa[1], sa[2]);
                    cat.setId(sa[0]);
                    cat.setSubCategories(subcats);
                    _cats.add(cat);
                }
                xpp.next();
            }
        } catch (Throwable t) {
            Log.e("Garnevik", "xml parsing error: "+t.toString());
        }
        _catsLoaded = true;
    }
	    
	
	/**
	 * Same scheme over the subcats resource, with only id and name slots. At each doc end tag the
	 * subcategory is attached to categories in _cats named by the texts inside the cat arr, so
	 * _cats must already be filled. sa[2] is never assigned here. The method always returns null;
	 * its effect is the mutation of _cats.
	 */
	private HashMap<String, SubCategory> LoadDefaultSubCategoriesFromResources(Resources resources) 
	{
		String[] sa = new String[3];
		int idx = 0;
		boolean bStore = false;
		boolean bStoreParentCats = false;
		ArrayList<String> parentCategs = new ArrayList<String>();
		try {
            XmlPullParser xpp = resources.getXml(R.xml.subcats);
            while (xpp.getEventType() != XmlPullParser.END_DOCUMENT) {
                if(xpp.getEventType() == XmlPullParser.START_TAG && xpp.getName().equals("str")) {
                    // Select parser
                    if (xpp.getEventType() == XmlPullParser.START_TAG && xpp.getAttributeCount() > 0) {
                        if (xpp.getAttributeValue(0).equals("id")) {
                            idx = 0;
                            bStore = true;
                        }
                        if (xpp.getAttributeValue(0).equals("name")) {
                            idx = 1;
                            bStore = true;
                        }
                    }
                }
                if(xpp.getEventType() == XmlPullParser.START_TAG && xpp.getName().equals("arr") && xpp.getAttributeValue(0).equals("cat")) {
                    bStoreParentCats = true;
                    // The parent-name list is cleared at each cat arr start, so a doc without one
                    // reuses the previous doc's parents.
                    parentCategs.clear();
                }
                if (xpp.getEventType() == XmlPullParser.TEXT && bStoreParentCats) {
                    parentCategs.add(xpp.getText());
                }
                if(xpp.getEventType() == XmlPullParser.END_TAG && xpp.getName().equals("arr")) {
                    bStoreParentCats = false;
                }
                if (xpp.getEventType() == XmlPullParser.TEXT && bStore) {
                    sa[idx] = xpp.getText();
                    bStore = false;
                }
                if (xpp.getEventType() == XmlPullParser.END_TAG && xpp.getName().equals("doc")) {
                    SubCategory subCat = new SubCategory(sa[1], sa[2]);
                    subCat.setId(sa[0]);
                    // For each parent name, the inner loop stops at the first category with that
                    // name, so later categories with the same name get nothing.
                    for(int i=0; i<parentCategs.size(); i++)
                    {
                        for(int j=0; j<_cats.size(); j++)
                        {
                            if(_cats.get(j).getName().equals(parentCategs.get(i)))
                            {
                                // Skips adding when that category's subcategory map already has
                                // this name as a key, so repeated docs do not duplicate entries.
                                if(!_cats.get(j).getSubCategories().containsKey(subCat.getName()))
                                {
                                    _cats.get(j).addSubCategory(subCat);  
                                }
                                break;
                            }
                        }
                    }
                }
                xpp.next();
            }
            
        } catch (Throwable t) {
            Log.e("Garnevik", "xml parsing error: "+t.toString());
        }
		return null;
    }
	    
}
