/*
 * Reads contacts from the Android contacts provider and turns them into new instances of the
 * caller's contact type. Each instance gets an id, display name, contact URI and photo bitmap,
 * plus phone numbers, emails, or a primary number or email depending on the method. Each method
 * that returns contacts creates its instances by reflection from the runtime class of the template
 * given to the constructor, so that class needs a public no-argument constructor. Per contact row,
 * the readers call the private getEmail and getNumber helpers and the photo helpers, so each row
 * can cost several extra provider queries. Errors are logged through Functions.log instead of
 * being thrown: list readers return whatever they built before the failure, and single-contact
 * readers return null.
 */
package welmelio.proyect.zero.contacts;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import welmelio.proyect.zero.contacts.model.DBEmail;
import welmelio.proyect.zero.contacts.model.DBNumber;
import welmelio.proyect.zero.contacts.model.IDBContact;
import welmelio.proyect.zero.util.Functions;

public class ContactManager<Type extends IDBContact>{
	/**
	 * Only getPhoneContactEntriesByPhones distinguishes all four values;
	 * getPhoneContactEntriesData acts differently only for DATA_FULL and treats every other value
	 * like DATA_DEFAULT.
	 */
	public static final int DATA_DEFAULT = 0; // ID_CONTACT + DISPLAY_NAME + DATA.PHOTO
	public static final int DATA_FULL = 1; // DEFAULT + EMAIL + PHONES
	public static final int DATA_PHONE = 2; // PHONES
	public static final int DATA_EMAIL = 3; // EMAILS
	
	/**
	 * Used only for its runtime class, whose public no-argument constructor makes every returned
	 * contact; its own field values are never read.
	 */
	Type template;
	
	public ContactManager(Type template){
		this.template = template;
	}
	
	private ContactManager(){
		template = null;
	}
	
	/**
	 * Lists every row of the Contacts table, with numbers and emails attached only when
	 * resultDataType is DATA_FULL. If the template class has no public no-argument constructor,
	 * getConstructor throws, the exception is logged and an empty list is returned.
	 */
	public List<Type> getPhoneContactEntriesData(Context context, int resultDataType) {
		List<Type> result = new ArrayList<Type>();
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, new String[] {
				ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME,
				ContactsContract.Contacts.IN_VISIBLE_GROUP }, null, null, ContactsContract.Contacts.DISPLAY_NAME + " ASC");
		try {
			Constructor<? extends IDBContact> constructor = template.getClass().getConstructor();
			// moveToNext starts before the first row, so the loop visits every row; the count
			// check only skips the loop for an empty cursor.
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					Type dbContact = (Type)constructor.newInstance();
					long _id = cursor.getLong(cursor.getColumnIndex(ContactsContract.Contacts._ID));
					String displayName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
					Uri photoUri = getThumbnailUri(cr, _id);
					Bitmap photo = getThumbnail(cr, _id);
					// Only DATA_FULL adds the lists, at the cost of two extra queries per contact;
					// any other value leaves email and number unset.
					switch (resultDataType) {
						case DATA_FULL:
							List<DBEmail> email = getEmail(cr, _id);
							List<DBNumber> number = getNumber(cr, _id);
							dbContact.setEmail(email); 
							dbContact.setNumber(number);
							break;
					}
					dbContact.set_id(_id);
					dbContact.setDisplayName(displayName);
					dbContact.setPhotoUri(photoUri);
					dbContact.setPhoto(photo);
					result.add(dbContact);
				}
			}
		} catch (Exception e) {
			Functions.log(e);
		} finally {
			// Runs even when reflection or a setter throws, so the provider cursor is released on
			// every path that reaches the try.
			cursor.close();
		}
		/* Sorting */
		Collections.sort(result, new ContactsComparator());
		return result;
	}
	
	/**
	 * Reads one row per phone number rather than per contact, so a contact with three numbers
	 * appears three times, each copy holding one number as its primary number.
	 */
	public List<Type> getPhoneContactEntriesNumberData(Context context) {
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[] {
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone.NUMBER,
				ContactsContract.CommonDataKinds.Phone.IS_PRIMARY,
				}, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
		List<Type> result = new ArrayList<Type>();
		if(cursor != null) {
			try {
				Constructor<? extends IDBContact> constructor = template.getClass().getConstructor();
				if (cursor.getCount() > 0) {
					while (cursor.moveToNext()) {
						Type dbContact = (Type)constructor.newInstance();
						
						long contact_id = cursor.getLong(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
						String displayName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
						// Removes only plain spaces, so a stored "612 34 56" becomes "6123456",
						// while dashes or parentheses are kept.
						String primaryNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).replace(" ", "");
						Uri photoUri = getThumbnailUri(cr, contact_id);
						Bitmap photo = getThumbnail(cr, contact_id);
						
						dbContact.set_id(contact_id);
						dbContact.setDisplayName(displayName);
						dbContact.setPrimaryNumber(primaryNumber);
						dbContact.setPhotoUri(photoUri);
						dbContact.setPhoto(photo);
						
						result.add(dbContact);
					}
				}
			} catch (Exception e) {
				Functions.log(e);
			} finally {
				cursor.close();
			}
		}
		return result;
	}
	
	/**
	 * Like the phone reader, but one row per email address, stored unchanged as the primary email;
	 * a contact with two addresses appears twice.
	 */
	public List<Type> getPhoneContactEntriesEmailData(Context context) {
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, new String[] {
				ContactsContract.CommonDataKinds.Email.CONTACT_ID,
				ContactsContract.CommonDataKinds.Email.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Email.ADDRESS,
				ContactsContract.CommonDataKinds.Email.IS_PRIMARY,
				}, null, null, ContactsContract.CommonDataKinds.Email.DISPLAY_NAME + " ASC");
		List<Type> result = new ArrayList<Type>();
		if(cursor != null) {
			try {
				Constructor<? extends IDBContact> constructor = template.getClass().getConstructor();
				if (cursor.getCount() > 0) {
					while (cursor.moveToNext()) {
						Type dbContact = (Type)constructor.newInstance();
						
						long contact_id = cursor.getLong(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.CONTACT_ID));
						String displayName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DISPLAY_NAME));
						String primaryEmail = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.ADDRESS));
						Uri photoUri = getThumbnailUri(cr, contact_id);
						Bitmap photo = getThumbnail(cr, contact_id);
						
						dbContact.set_id(contact_id);
						dbContact.setDisplayName(displayName);
						dbContact.setPrimaryEmail(primaryEmail);
						dbContact.setPhotoUri(photoUri);
						dbContact.setPhoto(photo);
						
						result.add(dbContact);
					}
				}
			} catch (Exception e) {
				Functions.log(e);
			} finally {
				cursor.close();
			}
		}
		return result;
	}
	
	/**
	 * Finds contacts owning any of the given numbers in two passes. First a LIKE query on the
	 * Phone table collects the matching contact ids, and for each id the number it matched. Then a
	 * second query restricted to those ids builds the result in the shape chosen by
	 * resultDataType. Returns null if anything outside the inner try throws.
	 */
	public List<Type> getPhoneContactEntriesByPhones(Context context, List<String> phoneNumbers, int resultDataType) {
		try {
			Map<Long, String> idPhonesMap = new HashMap<Long, String>();
			/* Preparing where */
			String phoneSelect = "", phoneNumber, phoneSubNumber;
			List<String> phoneArgs = new ArrayList<String>();
			// Builds one "NUMBER LIKE ?" per input joined with " OR "; for two numbers this is
			// "NUMBER LIKE ? OR NUMBER LIKE ?" with two bound arguments, the last one added after
			// the loop so no trailing OR is left.
			if(phoneNumbers.size() > 0) {
				for(int i = 0; i < phoneNumbers.size() - 1; i++) {
					phoneNumber = phoneNumbers.get(i);
					phoneSubNumber = covertToRegularExpresion(phoneNumber);
					phoneSelect += 
					ContactsContract.CommonDataKinds.Phone.NUMBER +
					" LIKE ? OR ";
					phoneArgs.add(phoneSubNumber);
				}
				phoneNumber = phoneNumbers.get(phoneNumbers.size() - 1);
				phoneSubNumber = covertToRegularExpresion(phoneNumber);
				phoneSelect += 
					ContactsContract.CommonDataKinds.Phone.NUMBER +
					" LIKE ?";
				phoneArgs.add(phoneSubNumber);
			}
			
			/* Querying for phones where clause */
			ContentResolver cr = context.getContentResolver();
			Cursor cursorPhone = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[] {
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
					ContactsContract.CommonDataKinds.Phone.NUMBER,
					}, phoneSelect, phoneArgs.isEmpty() ? null : phoneArgs.toArray(new String[0]),
					ContactsContract.CommonDataKinds.Phone.IS_PRIMARY + " ASC");
			// Collects matched contact ids into an SQL list such as "(5,9)". A contact matching
			// several numbers is listed once per match, e.g. "(5,5)", which the IN clause
			// tolerates.
			String idSelect = "(";
			if(cursorPhone != null) {
				try {
					if (cursorPhone.getCount() > 0) {
						while (cursorPhone.moveToNext()) {
							long contact_id = cursorPhone.getLong(cursorPhone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
							String phone = cursorPhone.getString(cursorPhone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
							phone = phone.replace(" ", "");
							idSelect += contact_id;
							// isLast closes the parenthesis after the final row instead of
							// appending a comma, which keeps the list syntactically complete
							// without trimming afterwards.
							if(!cursorPhone.isLast()) {
								idSelect += ",";
							} else {
								idSelect += ")";
							}
							idPhonesMap.put(contact_id, phone);
						}
					}
				} catch (Exception e) {
					Functions.log(e);
				} finally {
					cursorPhone.close();
				}
			}
			
			// With no matching phone rows the loop never appends anything, so the parenthesis is
			// closed here to keep the IN clause well formed.
			if(idSelect.equals("(")) {
				idSelect += ")";
			}
			List<Type> result = new ArrayList<Type>();
			Cursor cursor = null;
			try {
				Constructor<? extends IDBContact> constructor = template.getClass().getConstructor();
				// DATA_DEFAULT and DATA_FULL return one entry per contact, with the matched number
				// as primary number. DATA_PHONE returns one entry per phone row of the matched
				// contacts. DATA_EMAIL returns one entry per email row. Any other value leaves the
				// list empty.
				switch(resultDataType) {
					case DATA_DEFAULT:
					case DATA_FULL:
						cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, 
								new String[] { ContactsContract.Contacts._ID,
											   ContactsContract.Contacts.DISPLAY_NAME,
											   ContactsContract.Contacts.IN_VISIBLE_GROUP },
								ContactsContract.Contacts._ID + " in " + idSelect, null, ContactsContract.Contacts.DISPLAY_NAME + " ASC");
						if (cursor.getCount() > 0) {
							while (cursor.moveToNext()) {
								Type dbContact = (Type)constructor.newInstance();
								
								long _id = cursor.getLong(cursor.getColumnIndex(ContactsContract.Contacts._ID));
								String displayName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
								// The number recorded during the first query for this id, so the
								// primary number shown is the one that matched the search.
								String pNumber = idPhonesMap.get(_id);
								pNumber = pNumber.replace(" ", "");
								
								Uri photoUri = getThumbnailUri(cr, _id);
								Bitmap photo = getThumbnail(cr, _id);
								// The inner switch repeats the outer value so DATA_DEFAULT and
								// DATA_FULL can share the shared query and loop, with only
								// DATA_FULL fetching the full email and number lists.
								switch (resultDataType) {
									case DATA_FULL:
										List<DBEmail> email = getEmail(cr, _id);
										List<DBNumber> number = getNumber(cr, _id);
										dbContact.setEmail(email);
										dbContact.setNumber(number);
										break;
								}
								
								dbContact.set_id(_id);
								dbContact.setDisplayName(displayName);
								dbContact.setPhotoUri(photoUri);
								dbContact.setPhoto(photo);
								dbContact.setPrimaryNumber(pNumber);
								
								result.add(dbContact);
							}
						}
						break;
					case DATA_PHONE:
						cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[] {
								ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
								ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
								ContactsContract.CommonDataKinds.Phone.NUMBER,
								ContactsContract.CommonDataKinds.Phone.IS_PRIMARY,
								},	ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " in " + idSelect, null, 
									ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
						if(cursor != null && cursor.getCount() > 0) {
							while (cursor.moveToNext()) {
								Type dbContact = (Type)constructor.newInstance();
								
								long contact_id = cursor.getLong(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
								String displayName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
								String primaryNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).replace(" ", "");
								Uri photoUri = getThumbnailUri(cr, contact_id);
								Bitmap photo = getThumbnail(cr, contact_id);
								
								dbContact.set_id(contact_id);
								dbContact.setDisplayName(displayName);
								dbContact.setPrimaryNumber(primaryNumber);
								dbContact.setPhotoUri(photoUri);
								dbContact.setPhoto(photo);
								
								result.add(dbContact);
							}
						}
						break;
					case DATA_EMAIL:
						cursor = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, new String[] {
								ContactsContract.CommonDataKinds.Email.CONTACT_ID,
								ContactsContract.CommonDataKinds.Email.DISPLAY_NAME,
								ContactsContract.CommonDataKinds.Email.ADDRESS,
								ContactsContract.CommonDataKinds.Email.IS_PRIMARY,
								},	ContactsContract.CommonDataKinds.Email.CONTACT_ID + " in " + idSelect, null, 
									ContactsContract.CommonDataKinds.Email.DISPLAY_NAME + " DESC");
						if(cursor != null && cursor.getCount() > 0) {
							while (cursor.moveToNext()) {
								Type dbContact = (Type)constructor.newInstance();
								
								long contact_id = cursor.getLong(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.CONTACT_ID));
								String displayName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DISPLAY_NAME));
								String primaryEmail = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.ADDRESS));
								Uri photoUri = getThumbnailUri(cr, contact_id);
								Bitmap photo = getThumbnail(cr, contact_id);
								
								dbContact.set_id(contact_id);
								dbContact.setDisplayName(displayName);
								dbContact.setPrimaryEmail(primaryEmail);
								dbContact.setPhotoUri(photoUri);
								dbContact.setPhoto(photo);
								
								result.add(dbContact);
							}
						}
						break;
				}
			} catch (Exception e) {
				Functions.log(e);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		/* Sorting */
		Collections.sort(result, new ContactsComparator());
		return result;
		} catch (Exception e) {
			Functions.log(e);
		}
		return null;
	}

	/**
	 * Loads one contact by id, including all emails and numbers. When no row matches, a blank
	 * instance is returned rather than null; null comes back only after an exception.
	 */
	public Type getPhoneContact(Context context, long id) {
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, 
				new String[] { ContactsContract.Contacts._ID,
							   ContactsContract.Contacts.DISPLAY_NAME,
							   ContactsContract.Contacts.IN_VISIBLE_GROUP },
				ContactsContract.Contacts._ID + " = " + id, null, ContactsContract.Contacts.DISPLAY_NAME + " DESC");
		Type dbContact;
		try {
			Constructor<? extends IDBContact> constructor = template.getClass().getConstructor();
			dbContact = (Type)constructor.newInstance();
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				long _id = cursor.getLong(cursor.getColumnIndex(ContactsContract.Contacts._ID));
				String displayName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				List<DBEmail> email = getEmail(cr, _id);
				List<DBNumber> number = getNumber(cr, _id);
				Uri photoUri = getThumbnailUri(cr, _id);
				Bitmap photo = getThumbnail(cr, _id);
				
				dbContact.set_id(_id);
				dbContact.setDisplayName(displayName);
				dbContact.setEmail(email); 
				dbContact.setNumber(number);
				dbContact.setPhotoUri(photoUri);
				dbContact.setPhoto(photo);
			}
		} catch (Exception e) {
			dbContact = null;
			Functions.log(e);
		} finally {
			cursor.close();
		}
		return dbContact;
	}
	
	/**
	 * Reads the first row of an arbitrary URI, for example a contact URI returned by a contact
	 * picker, so that URI's rows must expose the Contacts _ID and DISPLAY_NAME columns. If a
	 * column is missing, getColumnIndex gives -1, reading it throws, and null is returned.
	 */
	public Type getPhoneContact(Context context, Uri uri) {
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = cr.query(uri, null, null, null, null);
		Type dbContact;
		
		try {
			Constructor<? extends IDBContact> constructor = template.getClass().getConstructor();
			dbContact = (Type)constructor.newInstance();
			
			if (cursor.getCount() > 0)
			{
				cursor.moveToFirst();
				long _id = cursor.getLong(cursor.getColumnIndex(ContactsContract.Contacts._ID));
				String displayName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				List<DBEmail> email = getEmail(cr, _id);
				List<DBNumber> number = getNumber(cr, _id);
				Uri photoUri = getThumbnailUri(cr, _id);
				Bitmap photo = getThumbnail(cr, _id);
				
				dbContact.set_id(_id);
				dbContact.setDisplayName(displayName);
				dbContact.setEmail(email); 
				dbContact.setNumber(number);
				dbContact.setPhotoUri(photoUri);
				dbContact.setPhoto(photo);
				
				// getEmail and getNumber order by IS_PRIMARY descending, so element 0 is the
				// primary entry when one is flagged, and otherwise whatever the provider returns
				// first.
				if(email != null && email.size() > 0) {
					dbContact.setPrimaryEmail(email.get(0).getData());
				}
				
				if(number != null && number.size() > 0) {
					dbContact.setPrimaryNumber(number.get(0).getData());
				}
			}
		} catch (Exception e) {
			dbContact = null;
			Functions.log(e);
		} finally {
			cursor.close();
		}
		
		return dbContact;
	}
	
	/**
	 * Reads the first row of a URI that must carry _ID, DISPLAY_NAME and a Phone NUMBER column,
	 * for example a phone data URI. It sets no photo, and unlike the other readers it does not
	 * strip spaces from the number.
	 */
	public Type getPhoneContactNumber(Context context, Uri uri) {
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = cr.query(uri, null, null, null, null);
		Type dbContact;
		
		try {
			Constructor<? extends IDBContact> constructor = template.getClass().getConstructor();
			dbContact = (Type)constructor.newInstance();
			
			
			if (cursor.getCount() > 0)
			{
				cursor.moveToFirst();
				long _id = cursor.getLong(cursor.getColumnIndex(ContactsContract.Contacts._ID));
				String displayName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				String primaryNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
				dbContact.set_id(_id);
				dbContact.setDisplayName(displayName);
				dbContact.setPrimaryNumber(primaryNumber);
			}

		} catch (Exception e) {
			dbContact = null;
			Functions.log(e);
		} finally {
			cursor.close();
		}
		return dbContact;
	}
	
	
	/**
	 * Collects all emails of one contact, primary first. Returns an empty list when the contact
	 * has none or the query returns no cursor. Exceptions here are not caught locally, so they
	 * reach the caller's catch block.
	 */
	private List<DBEmail> getEmail(ContentResolver cr, long id) {
		Cursor cursor = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, 
				new String[] { ContactsContract.CommonDataKinds.Email.DATA, ContactsContract.CommonDataKinds.Email.TYPE,
							   ContactsContract.CommonDataKinds.Email.IS_PRIMARY },
				ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = '" + id + "'", null, ContactsContract.CommonDataKinds.Email.IS_PRIMARY + " DESC");
		List<DBEmail> result = new ArrayList<DBEmail>();
		if (cursor != null)
		{
			try {
				if (cursor.getCount() > 0) {
					while (cursor.moveToNext()) {
						DBEmail dbEmail = new DBEmail();
						String data = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
						int type = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE));
						String typeName = ""; // TODO: get typeName
						int isPrimary = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.IS_PRIMARY));
						dbEmail.setData(data);
						dbEmail.setType(type);
						dbEmail.setTypeName(typeName);
						dbEmail.setIsPrimary(isPrimary);
						result.add(dbEmail);
					}
				}
			} finally {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Phone counterpart of getEmail: all numbers of one contact, primary first, with spaces
	 * removed from each number.
	 */
	private List<DBNumber> getNumber(ContentResolver cr, long id) {
		Cursor cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, 
				new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE,
							   ContactsContract.CommonDataKinds.Email.IS_PRIMARY },
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = '" + id + "'", null, ContactsContract.CommonDataKinds.Phone.IS_PRIMARY + " DESC");
		List<DBNumber> result = new ArrayList<DBNumber>();
		if (cursor != null)
		{
			try {
				if (cursor.getCount() > 0) {
					while (cursor.moveToNext()) {
						DBNumber dbNumber = new DBNumber();
						String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						// Strips spaces so the numbers match the format used for primary numbers
						// in the list readers, e.g. "+34 600 11 22" becomes "+34600112 2" without
						// any spaces.
						number = number.replace(" ", "");
						
						int type = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
						String typeName = ""; // TODO: get typeName
						int isPrimary = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.IS_PRIMARY));
						
						dbNumber.setData(number);
						dbNumber.setType(type);
						dbNumber.setTypeName(typeName);
						dbNumber.setIsPrimary(isPrimary);
						result.add(dbNumber);
					}
				}
			} finally {
				cursor.close();
			}
		}
		return result;
	}
	
	/**
	 * Returns the contact's own URI, built by appending the id, e.g. id 42 gives CONTENT_URI
	 * followed by "/42"; it does not point at the photo data, and cr is not used.
	 */
	public Uri getThumbnailUri(ContentResolver cr, long id) {
		Uri contactPhotoUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
		return contactPhotoUri;
	}
	
	/**
	 * Opens the contact's photo stream through the contacts provider and decodes it into a bitmap.
	 * When the contact has no photo, the stream is null and the close step is skipped.
	 */
	public Bitmap getThumbnail(ContentResolver cr, long id) {
		Uri contactPhotoUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
		InputStream photoDataStream = ContactsContract.Contacts.openContactPhotoInputStream(cr, contactPhotoUri);
		Bitmap photo = BitmapFactory.decodeStream(photoDataStream);
		if (photoDataStream != null) {
			try {
				photoDataStream.close();
			} catch (IOException e) {
				Functions.log(e);
			}
		}
		return photo;
	}
	
	/**
	 * Turns a number into a LIKE pattern by prefixing each character with "%", e.g. "123" becomes
	 * "%1%2%3". That pattern matches a stored "1 2-3" or "+1123", because any characters may
	 * appear before each digit. It does not match "1234", since nothing may follow the last digit.
	 */
	private String covertToRegularExpresion(String data) {
		String result = "";
		for(int j = 0; j < data.length(); j++) {
			result += "%" + data.charAt(j);
		}
		return result;
	}
	
}
