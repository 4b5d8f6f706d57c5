/*
 * Backs a contact list held as a JSON array, with a social-links header at position 0 and, while
 * hasMore is true, a loading row at the end. getView shows one of three sub-layouts in each row by
 * position and fills contact rows from the entry at position minus one. Each contact row gets an
 * InviteButtonListener, and InviteTask later calls the static sendInvite from a background thread.
 */
package in.co.peltato.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import in.co.peltato.R;
import in.co.peltato.network.HttpRequests;
import in.co.peltato.common.AppUtils;
import in.co.peltato.common.CircleTransform;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ContactsAdapter extends BaseAdapter{
	Activity activity;
	JSONArray contacts;
	final Context context;
	/**
	 * When true, getCount reserves one extra row at the end for the loading indicator.
	 */
	private boolean hasMore;

	public ContactsAdapter(Activity activity, JSONArray contacts, Boolean hasMore){
		this.activity = activity;
		this.contacts = contacts;
		this.context = activity;
		this.hasMore = hasMore;
	}

	/**
	 * The array and the flag are replaced together so the row count and the loading row stay
	 * consistent after the refresh.
	 */
	public void setContacts(JSONArray contacts, Boolean hasMore) {
		this.contacts = contacts;
		this.hasMore = hasMore;
		this.notifyDataSetChanged();
	}


	// One header row for the social links, plus a trailing loading row while more contacts follow
	@Override
	public int getCount() {
		// Example: with 5 contacts the count is 7 with hasMore (header, 5 contacts, loading) and 6
		// without.
		return hasMore ? contacts.length()+2 : contacts.length() + 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	  /**
	   * Posts the contact JSON as one form field and returns the response body. Any exception is
	   * swallowed and leaves the empty string, which InviteTask then fails to parse as JSON.
	   */
	  public static String sendInvite(Activity activity,
              String contactJson) 
	  {
String url = AppUtils.baseUrl+AppUtils.inviteSendPath;
String user_response = "";
Map<String, String> postParams = new HashMap<String, String>();
postParams.put(AppUtils.contactKey, contactJson);


try {
user_response = HttpRequests
	.postFormOptionalBody(
		url, postParams, activity, true);
} catch (Exception e) {

}
return user_response;
 }

	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Rows are recycled, so every branch below sets the visibility of all three
			// sub-layouts instead of relying on a fresh layout.
			convertView = inflater.inflate(R.layout.list_active_friends_on_peltato, null);
		}
		TextView facebook = (TextView)convertView.findViewById(R.id.facebookIcon);
		TextView whatsapp = (TextView)convertView.findViewById(R.id.whatsappIcon);	
		Typeface tf = Typeface.createFromAsset(activity.getAssets(), "fontawesome-webfont.ttf");
		facebook.setTypeface(tf);
		whatsapp.setTypeface(tf);
		LinearLayout socialLayout =(LinearLayout) convertView.findViewById(R.id.social);
		LinearLayout contactLayout =(LinearLayout) convertView.findViewById(R.id.contact);
		LinearLayout loadingLayout =(LinearLayout) convertView.findViewById(R.id.loading);
		if(position==0){
			contactLayout.setVisibility(View.GONE);
			socialLayout.setVisibility(View.VISIBLE);
			loadingLayout.setVisibility(View.GONE);
		}else if(position ==this.getCount()-1 && (position!=this.getCount()-1 || hasMore)){
			contactLayout.setVisibility(View.GONE);
			socialLayout.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.VISIBLE);
		}else{
			contactLayout.setVisibility(View.VISIBLE);
			socialLayout.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.GONE);
			String name = "";
			String photoUri = "";
			String phone = "";
			String email = "";
			JSONObject contact;
			try {
				// Position 0 is the header, so position 3 reads contacts[2].
				contact = this.contacts.getJSONObject(position - 1);
				name = contact.getString("name");
				try{
					photoUri = contact.getString("photo");
					photoUri = photoUri.replaceAll("\\\\", "");
				}catch(Exception e){

				}
				// The first phone number is preferred. The first email is read only when the phone
				// array is missing or empty, and both stay empty when neither can be read.
				try{
					phone = contact.getJSONArray("phone").getString(0);
				}catch(Exception e){
					try{
					email = contact.getJSONArray("email").getString(0);
					}catch(Exception ex){

					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			TextView txtname = (TextView) convertView.findViewById(R.id.txtname);
			TextView phoneText = (TextView) convertView.findViewById(R.id.textView6);
			ImageView circularImage = (ImageView) convertView.findViewById(R.id.circularImage);
			TextView button = (TextView) convertView.findViewById(R.id.buttonrequestinvite);
			TextView requestedButton = (TextView) convertView.findViewById(R.id.buttonrequested);
			txtname.setText(name);
			// The field is cleared when both are empty, since a recycled row may still hold an
			// earlier contact's text.
			if(!phone.equalsIgnoreCase(""))
			phoneText.setText(phone);
			else if(!email.equalsIgnoreCase(""))
				phoneText.setText(email);
			else 
				phoneText.setText("");	
			if (!photoUri.equalsIgnoreCase("")) {
				Uri imageUri = Uri.parse(photoUri);
				Picasso.with(context).load(imageUri)
						.transform(new CircleTransform()).into(circularImage, null);
			} else {
				Picasso picasso = Picasso.with(context);
				RequestCreator requestCreator = picasso.load(
						R.drawable.ic_unidentitied_user);
				requestCreator.transform(new CircleTransform())
						.into(circularImage, null);
			}
			button.setText("INVITE");
			// A new listener is attached on every bind so that a click uses this row's current
			// position.
			button.setOnClickListener(new InviteButtonListener(this,button,requestedButton,position));
		}
		return convertView;
	}

}
