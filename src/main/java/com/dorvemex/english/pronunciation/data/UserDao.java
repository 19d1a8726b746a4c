/*
 * Keeps the signed-in user's profile, Facebook token and ad-removal purchase flag in the local
 * user table. Each method opens the database with openDatabase and always calls close in its
 * finally block, so no connection outlives a call. Updates that pass no where clause change every
 * row of user, and single-value reads take the first row. Any SQLException is printed and the
 * method returns its starting value: an empty string, false, or the defaults from
 * AppUtils.createUserInfo.
 */
package com.dorvemex.english.pronunciation.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.dorvemex.english.pronunciation.common.AppPreferences;
import com.dorvemex.english.pronunciation.common.AppUtils;
import com.dorvemex.english.pronunciation.p.UserInfo;

public class UserDao extends BaseDatabase {

	Context context;

	public UserDao(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Returns "" when the user table has no rows, and null when the column holds SQL NULL.
	 */
	public String getFacebookToken() {
		String result = "";
		try {
			openDatabase();
			String sqlCmd = String
					.format("Select FacebookAcesToken from user limit 1");

			Cursor ct = database.rawQuery(sqlCmd, null);

			while (ct.moveToNext()) {
				result = ct.getString(0);
			}
			ct.close();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close();
		}
		return result;
	}
	
	public void syncRemoveAdsStatus()
	{
		try {
			openDatabase();
			String sqlCmd = String
					.format("Select ISBUY from user limit 1");

			Cursor ct = database.rawQuery(sqlCmd, null);

			// The value is copied into the isRemoveAds preference. 0 maps to false and 1 to true;
			// any other value leaves the preference unchanged.
			ct.moveToNext();
			int buyVal = ct.getInt(0);
			
			if(buyVal==0)
			{
				AppPreferences.getInstance().putBoolean("isRemoveAds", false);
			}
			else if(buyVal==1)
			{
				AppPreferences.getInstance().putBoolean("isRemoveAds", true);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close();
		}
	}
	/**
	 * Sets UserID and UserName to empty strings, which isLoggedIn reads as signed out. The two
	 * mail columns become SQL NULL. Returns true only if at least one row was updated.
	 */
	public boolean clearUser()
	{
		boolean bRes = false;
		try {
			openDatabase();
			ContentValues cv = new ContentValues();
			cv.put("UserID", "");
			cv.put("UserName", "");
			cv.putNull("FacebookMail");
			cv.putNull("GoogleMail");
			
			if ((database.update("user", cv, null, null)) > 0) {
				bRes = true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close();
		}
		return bRes;
	}
	public boolean isLoggedIn()
	{
		boolean bRes = false;
		try {
			openDatabase();
			String query = "SELECT UserID,UserName FROM user LIMIT 1";
			Cursor ct = database.rawQuery(query, null);

			while (ct.moveToNext()) {
				String userId = ct.getString(0);
				String username = ct.getString(1);
				// Both values must be non-blank after trimming. For example, UserID "42" with
				// UserName "  " gives false.
				if(userId!=null && userId.trim().length()>0 && username!=null && username.trim().length()>0)
				{
					bRes = true;
					break;
				}
			}
			ct.close();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close();
		}
		return bRes;
	}
	
	/**
	 * FacebookAcesToken is the same column that getUserInfo reads into externalAccessToken and
	 * that saveUserInfo writes from it.
	 */
	public boolean saveFacebookToken(String accessToken)
	{
		boolean bRes = false;
		try {
			openDatabase();
			ContentValues cv = new ContentValues();
			cv.put("FacebookAcesToken", accessToken);
			
			if ((database.update("user", cv, null, null)) > 0) {
				bRes = true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close();
		}
		return bRes;
	}
	public UserInfo getUserInfo(Context context) {
		// Starts from the defaults of createUserInfo, so an empty table returns those defaults
		// unchanged. There is no LIMIT, so with several rows the last row read wins.
		UserInfo userInfo = AppUtils.createUserInfo(context);
		try {
			openDatabase();
			String query = "SELECT UserID, UserName, FacebookID, FacebookMail, FacebookPhone, GoogleID, GoogleMail, Gender, ISBUY, ExternalType, OSDevice, PictureProfile,FacebookAcesToken,FullName, ModifiedDate FROM user";
			Cursor ct = database.rawQuery(query, null);

			while (ct.moveToNext()) {
				userInfo.setUserID(ct.getString(ct.getColumnIndex("UserID")));
				// The numeric indexes follow the column order of the SELECT above. Reordering that
				// list shifts every field after the change.
				userInfo.setUserName(ct.getString(1));
				userInfo.setFacebookID(ct.getString(2));
				userInfo.setFacebookMail(ct.getString(3));
				userInfo.setFacebookPhone(ct.getString(4));
				userInfo.setGoogleID(ct.getString(5));
				userInfo.setGoogleMail(ct.getString(6));
				userInfo.setGender(ct.getInt(7));
				
				int isBuy = ct.getInt(ct.getColumnIndex("ISBUY"));
				// Any nonzero ISBUY counts as bought here. syncRemoveAdsStatus, by contrast, maps
				// only 1.
				if(isBuy==0)
				{
					userInfo.setISBUY(false);
				}
				else
				{
					userInfo.setISBUY(true);
				}
				
				userInfo.setExternalType(ct.getInt(9));
				userInfo.setOSDevice(ct.getInt(10));
				
				AppPreferences.getInstance().getString(AppPreferences.profilePictureKey, ct.getString(11));
				// A null or blank FacebookMail files the picture URL as the Google avatar;
				// otherwise it becomes the Facebook avatar. In both cases it is also stored as
				// PictureProfile.
				if((userInfo.getFacebookMail()!=null && userInfo.getFacebookMail().trim().length()==0) || (userInfo.getFacebookMail()==null) )
				{
					userInfo.setAvatarGoogleURL(ct.getString(11));
				}
				else
				{
					userInfo.setAvatarFaceURL(ct.getString(11));
				}
				userInfo.setPictureProfile(ct.getString(11));
				userInfo.setExternalAccessToken(ct.getString(12));
				userInfo.setFullName(ct.getString(13));
				userInfo.setModifiedDate(ct.getString(14));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close();
		}
		return userInfo;
	}

	/**
	 * Writes ISBUY as true only when id is 1, and false for any other id. Returns true if any row
	 * changed.
	 */
	public boolean findWordById(int id) {

		boolean bRes = false;

		try {

			openDatabase();
			ContentValues cv = new ContentValues();
			cv.put("ISBUY", id==1?true:false);

			if ((database.update("user", cv, "", null)) > 0) {
				bRes = true;
			}

		} catch (SQLException e) {
			e.printStackTrace();

		} finally {
			close();
		}

		return bRes;

	}

	/**
	 * A partial update: null strings and -1 integers mean "keep the stored value". For example, a
	 * UserInfo with only UserName set and every integer at -1 writes UserName plus ISBUY.
	 */
	public boolean saveUserInfo(UserInfo userInfo) {

		Boolean bRes = false;

		try {
			openDatabase();

			ContentValues cv = new ContentValues();
			
			if(userInfo.getUserID()!=null)
				cv.put("UserID", userInfo.getUserID());
			
			if(userInfo.getUserName()!=null)
				cv.put("UserName", userInfo.getUserName());
			
			if(userInfo.getFullName()!=null)
				cv.put("FullName", userInfo.getFullName());
			
			if(userInfo.getFacebookID()!=null)
				cv.put("FacebookID", userInfo.getFacebookID());
			
			if(userInfo.getFacebookMail()!=null)
				cv.put("FacebookMail", userInfo.getFacebookMail());
			
			if(userInfo.getFacebookPhone()!=null)
				cv.put("FacebookPhone", userInfo.getFacebookPhone());
			
			if(userInfo.getGoogleID()!=null)
				cv.put("GoogleID", userInfo.getGoogleID());
			
			if(userInfo.getGoogleMail()!=null)
				cv.put("GoogleMail", userInfo.getGoogleMail());
			
			if(userInfo.getGender()!=-1)
				cv.put("Gender", userInfo.getGender());
			
			if(userInfo.getExternalType()!=-1)
				cv.put("ExternalType", userInfo.getExternalType());
			
			if(userInfo.getOSDevice()!=-1)
				cv.put("OSDevice", userInfo.getOSDevice());
			
			if(userInfo.getPictureProfile()!=null)
				cv.put("PictureProfile", userInfo.getPictureProfile());
			
			if(userInfo.getExternalAccessToken()!=null)
				cv.put("FacebookAcesToken", userInfo.getExternalAccessToken());
			
			if(userInfo.getModifiedDate()!=null)
				cv.put("ModifiedDate", userInfo.getModifiedDate());

			// ISBUY is always written, so saving a freshly created UserInfo also overwrites the
			// stored purchase flag.
			cv.put("ISBUY", userInfo.ISBUY());
			 
			if ((database.update("user", cv, null, null)) > 0) {
				bRes = true;
			}

		} catch (SQLException e) {
			e.printStackTrace();

		} finally {
			close();
		}

		return bRes;
	}

	public boolean setBuyFlagByUserId(Boolean bRes, String userId) {

		Boolean bRet = false;

		try {
			openDatabase();

			ContentValues cv = new ContentValues();
			cv.put("ISBUY", bRes);

			// A count of 0 is greater than -1, so this returns true even when no row has a
			// matching UserID. Only an SQLException yields false.
			if ((database.update("user", cv, "UserID = ?", new String[]{String.valueOf(userId)})) > -1) {
				bRet = true;
			}
		} catch (SQLException e) {
			e.printStackTrace();

		} finally {
			close();
		}

		return bRet;
	}
	
	/**
	 * Applies to every row. Returns false when the table is empty.
	 */
	public boolean setAllBuyFlag(boolean isBuy) {

		Boolean bRet = false;

		try {
			openDatabase();

			ContentValues cv = new ContentValues();
			cv.put("ISBUY", isBuy);

			if ((database.update("user", cv, null, null)) > 0) {
				bRet = true;
			}
		} catch (SQLException e) {
			e.printStackTrace();

		} finally {
			close();
		}

		return bRet;
	}

}
