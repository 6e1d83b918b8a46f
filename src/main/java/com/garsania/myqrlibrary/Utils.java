/*
 * Keeps the app's records as six parallel static lists (code, label, content, image, color, size)
 * and stores them in a JSON file named data in the QrLibrary folder on external storage. writeData
 * rewrites the whole file. It escapes each field as HTML and passes it through MCrypt.encrypt and
 * MCrypt.bytesToHex. readData reverses this with MCrypt.decrypt and unescaping, fills defaults for
 * empty fields and skips empty or repeated codes. Callers change the lists directly, so they must
 * keep them the same length before calling writeData. The class also offers an alert dialog, a
 * bitmap saver and an app-private file rename. It also has a loader for a tab-separated
 * app-private file named dataset, which refills only the first three lists.
 */
package com.garsania.myqrlibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

	public final static boolean isLite = true;
	public final static int MAX_ITEMS = 20;

	/**
	 * Index k of every list belongs to the same record; writeData reads each list at k for every
	 * index of qrDataCodes.
	 */
	static ArrayList<String> qrDataCodes = new ArrayList<String>();
	static ArrayList<String> qrDataLabels = new ArrayList<String>();
	static ArrayList<String> qrDataContent = new ArrayList<String>();
	static ArrayList<String> qrDataImages = new ArrayList<String>();
	static ArrayList<String> qrDataColors = new ArrayList<String>();
	static ArrayList<String> qrDataSizes = new ArrayList<String>();
	
	public static void writeData() {
		FileOutputStream fOut = null;
		try {
			File fi=new File(Environment.getExternalStorageDirectory(),"QrLibrary");
			fi.mkdirs();
			File fi1=new File(fi,"data");
			if(fi1.exists()){
				fi1.delete();
			}
			
			fOut = new FileOutputStream(fi1);
			fOut.write(("["+"\n").getBytes());
			MCrypt mcrypt = new MCrypt();
			// Writes a JSON array with a comma before every object after the first; two records
			// give "[\n{...}\n,{...}\n]".
			for (int k = 0;k < qrDataCodes.size();k++) {
				// A record is written only after all six fields are encoded, so a record that
				// throws is left out while the rest are still written.
				try{
					String s = "";
					if(k>0){
						s+=",{\n";
					}else{
						s+="{\n";	
					}
					// Escaping happens before MCrypt.encrypt, and readData undoes the two steps in
					// reverse order.
					s += "\"code\":\"" + MCrypt.bytesToHex(mcrypt.encrypt(StringEscapeUtils.escapeHtml4(qrDataCodes.get(k))))+"\",";
					s += "\"label\":\"" + MCrypt.bytesToHex(mcrypt.encrypt(StringEscapeUtils.escapeHtml4(qrDataLabels.get(k))))+"\",";
					s += "\"content\":\"" + MCrypt.bytesToHex(mcrypt.encrypt(StringEscapeUtils.escapeHtml4(qrDataContent.get(k))))+"\",";
					s += "\"image\":\"" + MCrypt.bytesToHex(mcrypt.encrypt(StringEscapeUtils.escapeHtml4(qrDataImages.get(k))))+"\",";
					s += "\"color\":\"" + MCrypt.bytesToHex(mcrypt.encrypt(StringEscapeUtils.escapeHtml4(qrDataColors.get(k))))+"\",";
					s += "\"size\":\"" + MCrypt.bytesToHex(mcrypt.encrypt(StringEscapeUtils.escapeHtml4(qrDataSizes.get(k))))+"\"";
					s+="}\n";
					fOut.write(s.getBytes());
				}catch(Exception e){e.printStackTrace();}
			}
			fOut.write("]".getBytes());
			fOut.close();
		}catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			try{fOut.close();}catch(IOException e1){e1.printStackTrace();}
		}
	}
	

	/**
	 * Replaces all six lists only when the data file exists and parses; otherwise the lists already
	 * in memory remain.
	 */
	static void readData() {
		try {
			File fi=new File(Environment.getExternalStorageDirectory(),"QrLibrary");
			fi.mkdirs();
			File fi1=new File(fi,"data");
			// If the file is missing, the lists in memory are left unchanged.
			if(fi1.exists()){
				
				
				InputStream inputStream = new FileInputStream(fi1);
				if (inputStream != null) {
					InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
					BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
					String line;
										
					String texte="";
					// Lines are joined with no separator, which the JSON parser accepts because
					// writeData breaks lines only between tokens.
					while ((line = bufferedReader.readLine()) != null) {
						texte+=line;
					}
					bufferedReader.close();
					// The lists are replaced only once the file parses, so a malformed file keeps
					// those in memory.
					JSONArray jsonarray=new JSONArray(texte);
					qrDataCodes = new ArrayList<String>();
					qrDataLabels = new ArrayList<String>();
					qrDataContent = new ArrayList<String>();
					qrDataImages = new ArrayList<String>();
					qrDataColors = new ArrayList<String>();
					qrDataSizes = new ArrayList<String>();
					MCrypt mcrypt=new MCrypt();
					for(int i=0;i<jsonarray.length();i++){
						try{
							JSONObject o=jsonarray.getJSONObject(i);
							// Fields missing from an object stay empty and receive the defaults
							// below.
							String code="",lab="",ct="",im="",col="",siz="";
							
							if(o.has("code")){
								code=StringEscapeUtils.unescapeHtml4(new String(mcrypt.decrypt(o.getString("code")))).trim();
							}
							if(o.has("label")){
								lab=StringEscapeUtils.unescapeHtml4(new String(mcrypt.decrypt(o.getString("label")))).trim();
							}
							if(o.has("content")){
								ct=StringEscapeUtils.unescapeHtml4(new String(mcrypt.decrypt(o.getString("content")))).trim();
							}
							if(o.has("image")){
								im=StringEscapeUtils.unescapeHtml4(new String(mcrypt.decrypt(o.getString("image")))).trim();
							}
							if(o.has("color")){
								col=StringEscapeUtils.unescapeHtml4(new String(mcrypt.decrypt(o.getString("color")))).trim();
							}
							if(o.has("size")){
								siz=StringEscapeUtils.unescapeHtml4(new String(mcrypt.decrypt(o.getString("size")))).trim();
							}
							// Empty codes and codes already seen earlier in the file are skipped,
							// so the first record with a given code wins.
							if(!qrDataCodes.contains(code)&&code.length()>0){
								qrDataCodes.add(code);
								qrDataLabels.add(lab);
								// The defaults match what QRActivity stores for a new record: a
								// single space for content, black for color and 500 for size.
								qrDataContent.add(ct.length()==0?" ":ct);
								qrDataImages.add(im.length()==0?"2130837572":im);
								qrDataColors.add(col.length()==0?""+Color.BLACK:col);
								qrDataSizes.add(siz.length()==0?""+500:siz);
							}
							
						}catch(Exception e){}
					}
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch(JSONException e){
			e.printStackTrace();
		}
	}

	public static void showMessage(Activity act,String title,String msg){
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(
				act);
		alertDialog.setTitle(title);
		alertDialog.setMessage(msg);
		alertDialog.setPositiveButton("OK",null);
		alertDialog.show();
	}
	
	/**
	 * Only codes, labels and content are replaced; the image, color and size lists keep their old
	 * contents.
	 */
	static void readDataSet(Context context) {
		qrDataCodes = new ArrayList<String>();
		qrDataLabels = new ArrayList<String>();
		qrDataContent = new ArrayList<String>();
		try {
			// If the file is missing, openFileInput throws and the outer catch swallows the
			// exception, leaving the three lists empty.
			InputStream inputStream = context.openFileInput("dataset");
			if (inputStream != null) {
				InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
				BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
				String line;	
				while ((line = bufferedReader.readLine()) != null) {
					// For example, "123456\tShelf" gives code "123456", label "Shelf" and empty
					// content.
					String[] tokens = line.split("\t");
					try{
						qrDataCodes.add(tokens[0]);
						qrDataLabels.add(tokens[1]);
						if(tokens.length>2)
							qrDataContent.add(tokens[2]);
						else
							qrDataContent.add("");
					}catch(Exception e){e.printStackTrace();}
				}
				inputStream.close();
			}
		}
		catch (Exception e) {}
	}
	
	
	public static void RenameAppFile(Context context, String originalFileName, String newFileName) {
		File originalFile = context.getFileStreamPath(originalFileName);
		File newFile = new File(originalFile.getParent(), newFileName);
		if (newFile.exists()) {
			// Deleting an existing file with the new name first lets the rename take its place.
			context.deleteFile(newFileName);
		}
		originalFile.renameTo(newFile);
	}
	
	/**
	 * Returns whether the whole image was written.
	 */
	public static boolean savebitmap(Context context,Bitmap bmp, File fi) {
		try{
			File f=new File(fi.getParent());
			f.mkdirs();
			FileOutputStream fOut = new FileOutputStream(fi);
			boolean saved;
			// The format is chosen from the extension: ".png" in any letter case gives PNG,
			// anything else JPEG; PNG is lossless and ignores the quality of 100.
			if(fi.getName().toLowerCase().endsWith(".png")){
				saved = bmp.compress(Bitmap.CompressFormat.PNG,100,fOut);
			}else{
				saved = bmp.compress(Bitmap.CompressFormat.JPEG,100,fOut);
			}
			fOut.flush();
			fOut.close();
			// Returns the result of compress; an exception at any step returns false.
			return saved;
		}catch(Exception e1){e1.printStackTrace();}
		return false;
	}


}
