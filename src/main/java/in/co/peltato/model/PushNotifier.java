/*
 * Keeps one shared MQTT client in a static field and routes all broker traffic through it. connect
 * builds the client on demand, installs MqttEventHandler and logs in with the stored credentials;
 * ConnectCallback then subscribes to the user's notification topic and calls sendPendingChats,
 * which republishes unsent chats through publish. Incoming payloads go to handleMessage, which
 * branches on the JSON type to update stored ride requests or the chat database, show
 * notifications and send an in-app broadcast. A successful disconnect clears the field, so the
 * next connect starts over.
 */
package in.co.peltato.model;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MqttDefaultFilePersistence;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;

import in.co.peltato.c.ChatDatabaseHelper;
import in.co.peltato.common.AppUtils;
import in.co.peltato.f.ChatItem;
import in.co.peltato.f.ChatMessage;
import in.co.peltato.f.MessageState;
import in.co.peltato.gcmCloud.RideNotifications;
import in.co.peltato.peltato.CallScreen;
import in.co.peltato.peltato.RiderCallAccepted;

import java.io.UnsupportedEncodingException;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PushNotifier
{
	/**
	 * Null before the first connect and after a successful disconnect; publish,
	 * subscribeToNotifications and connect treat null as the cue to build and connect a client.
	 */
	static MqttAndroidClient service = null;

	public static synchronized MqttAndroidClient getService ()
	{
		return service;
	}

	public static synchronized void connect (Context context)
	{
		// connect the MQTT client to the broker

		try
		{
			// keeps the catch clause below legal
			if (false)
				throw (MqttException) null;
			// Only a missing client is rebuilt. The client is built before the user id check, so
			// with an empty id a client exists but is not connected, and isDisconnected returns
			// false.
			if (getService () == null)
				createService (context);
			final SessionStore credentials = new SessionStore (context);

			if (!credentials.getUserId ().equalsIgnoreCase (""))
			{
				MqttAndroidClient mqttClient =  getService ();
				// Set before connect so that incoming messages and lost-connection events already
				// have a handler bound to this context.
				mqttClient.setCallback(new MqttEventHandler(context));
				MqttConnectOptions options = new MqttConnectOptions ();
				// A persistent session asks the broker to keep this client id's subscriptions and
				// to queue QoS 1 and 2 messages while it is offline.
				options.setCleanSession (false);
				// The client pings every 120 seconds while the link is idle.
				options.setKeepAliveInterval (120);
				String userName = credentials.getUserId ();
				String password = credentials.getPassword ();
				options.setUserName (userName);
				options.setPassword (password.toCharArray ());

				// connect returns at once; the subscribe and the pending-chat resend happen later,
				// in ConnectCallback.onSuccess.
				mqttClient.connect (options, null, new ConnectCallback (context, credentials));
			}
		}
		catch (MqttException e)
		{
			Log.getStackTraceString (e);
		}

	}

	public static void subscribeToNotifications (Context context, String userId)
	{
		// For example, user id 42 listens on user/42/notifications. sendPendingChats publishes to
		// the same pattern with the recipient's id, so other users' chats arrive here.
		String topic = "user/" + userId + "/notifications";
		Integer reqQoS = 2;

		// With no client this starts a connect; ConnectCallback subscribes again once that login
		// succeeds.
		if (getService () == null)
			connect (context);

		try
		{
			// keeps the catch clause below legal
			if (false)
				throw (MqttException) null;
			MqttAndroidClient mqttClient = getService ();

			String[] topics = new String[] { topic };

			int[] qos = new int[topics.length];
			for (int i = 0; i < qos.length; i++)
			{
				qos[i] = reqQoS;
			}

			mqttClient.subscribe (topics, qos, null, new NoOpCallback ());
		}
		catch (MqttException e)
		{
			Log.getStackTraceString (e);
		}
	}

	/**
	 * Parses the payload as a JSON object and compares its trimmed type, ignoring case. Bad JSON
	 * or a missing type ends in the silent outer catch, and an unknown type matches no branch. The
	 * ride branches mostly load the RideRequest named by riderequestid1, notify for the match
	 * whose id equals riderequestid2, and broadcast the raw JSON with that request id.
	 */
	public static void handleMessage (final Context context, final String topic, final MqttMessage message)
	{

		JSONObject jobj;
		try
		{
			String res = new String (message.getPayload ());

			jobj = new JSONObject (res);

			// requestride: each matching entry gets a notification and adds one to the request's
			// notification count; the broadcast goes out after the loop.
			if (jobj.getString ("type").trim ().equalsIgnoreCase ("requestride"))
			{
				String rideRequestId1;
				JSONObject jobj2 = jobj.getJSONObject ("rideresponsedata");

				rideRequestId1 = jobj2.getString ("riderequestid1");

				RideRequest rideRequest = new RideRequest (rideRequestId1, context);
				rideRequest.updateMatches (jobj2);

				for (int j = 0; j < rideRequest.matches.length (); j++)
				{
					JSONObject obj = rideRequest.matches.getJSONObject (j);

					MatchingRide ride = new MatchingRide (obj);
					// Ids are compared ignoring case; if several matches share the id, each one is
					// notified and counted.
					if (jobj2.getString ("riderequestid2").equalsIgnoreCase (ride.matchingRideId))
					{
						RideNotifications.showRideNotification (context, obj, AppUtils.requestCode113,
								rideRequest.id);
						//set notificationCount
						rideRequest.saveNotificationsCount (rideRequest.getNotificationsCount () + 1);

					}
				}
				Intent intent = new Intent ();
				intent.setAction (AppUtils.msgReceivedAction);
				intent.putExtra (AppUtils.msgReceivedBody, jobj.toString ());
				intent.putExtra (AppUtils.rideRequestIdExtra, jobj2.getString ("riderequestid1"));
				context.sendBroadcast (intent);
			}
			else if (jobj.getString ("type").trim ().equalsIgnoreCase ("postridestatus"))
			{
				// postridestatus: the broadcast goes out before any notification, and a failure
				// inside this branch is caught here instead of reaching the outer catch.
				try
				{
					String rideRequestId1;
					JSONObject jobj2 = jobj.getJSONObject ("rideresponsedata");

					rideRequestId1 = jobj2.getString ("riderequestid1");

					RideRequest rideRequest = new RideRequest (rideRequestId1, context);
					rideRequest.updateMatches (jobj2);
					Intent intent = new Intent ();
					intent.setAction (AppUtils.msgReceivedAction);
					intent.putExtra (AppUtils.msgReceivedBody, jobj.toString ());
					intent.putExtra (AppUtils.rideRequestIdExtra, jobj2.getString ("riderequestid1"));
					context.sendBroadcast (intent);

					for (int j = 0; j < rideRequest.matches.length (); j++)
					{
						JSONObject obj = rideRequest.matches.getJSONObject (j);

						MatchingRide ride = new MatchingRide (obj);

						if (jobj2.getString ("riderequestid2").equalsIgnoreCase (ride.matchingRideId))
						{
							// Each listed status uses its own request code. Any other status, such
							// as pending, shows nothing but still adds one to the count below.
							if (ride.status.equalsIgnoreCase ("accepted"))
							{
								RideNotifications.showRideNotification (context, obj, AppUtils.requestCode102,
										rideRequest.id);
							}
							else if (ride.status.equalsIgnoreCase ("onboarded"))
							{
								RiderCallAccepted.cancelPollTimer ();
								RideNotifications.showRideNotification (context, obj, AppUtils.requestCode103,
										rideRequest.id);

							}
							else if (ride.status.equalsIgnoreCase ("cancelled"))
							{
								// On cancellation, a seeker stops polling and drops this match
								// from the request, while any other role reloads through
								// CallScreen; both then get the code 112 notification.
								if (rideRequest.getRole ().equalsIgnoreCase (AppUtils.seekerRole))
								{
									RiderCallAccepted.cancelPollTimer ();
									rideRequest.removeMatch (jobj2);

								}
								else
								{
									CallScreen.loadRideRequest ();
								}
								//show notification
								RideNotifications.showRideNotification (context, obj, AppUtils.requestCode112,
										rideRequest.id);
							}
							else if (ride.status.equalsIgnoreCase ("finished"))
							{
								if (ride.matchType.equalsIgnoreCase (AppUtils.seekerToSeeker))
								{
									RiderCallAccepted.cancelPollTimer ();
								}

								RideNotifications.showRideNotification (context, obj, AppUtils.requestCode107,
										rideRequest.id);
							}
							else if (ride.status.equalsIgnoreCase ("rejected"))
							{
								RideNotifications.showRideNotification (context, obj, AppUtils.requestCode108,
										rideRequest.id);
							}

							//set notificationCount
							rideRequest.saveNotificationsCount (rideRequest.getNotificationsCount () + 1);
						}
					}
				}
				catch (final Exception e)
				{
					Log.getStackTraceString (e);
				}
			}
			else if (jobj.getString ("type").trim ().equalsIgnoreCase ("delete"))
			{
				//send notification if rider cancelled match
				try
				{
					// delete: the ids come from data rather than rideresponsedata, and the stored
					// request is edited directly instead of through updateMatches.
					String rideRequestId1;
					JSONObject jobj2 = jobj.getJSONObject ("data");

					rideRequestId1 = jobj2.getString ("riderequestid1");

					RideRequest rideRequest = new RideRequest (rideRequestId1, context);

					JSONObject json = rideRequest.json;
					JSONArray jsonArray = new JSONArray ();

					// Rebuilds ridematches without the cancelled ride. With matches A, B and C and
					// riderequestid2 equal to B, B is notified with code 112 and A and C are kept.
					// Unlike the other branches, the count is not raised.
					for (int j = 0; j < rideRequest.matches.length (); j++) {
						JSONObject obj = rideRequest.matches.getJSONObject(j);
						MatchingRide ride = new MatchingRide(obj);

						if (jobj2.getString("riderequestid2").equalsIgnoreCase(ride.matchingRideId)) {
							RideNotifications.showRideNotification(context, obj, AppUtils.requestCode112,
									rideRequest.id);

						} else {
							jsonArray.put(obj);
						}
					}


					json.put("ridematches",jsonArray);
					rideRequest.saveJson(json);

					Intent intent = new Intent();
					intent.setAction(AppUtils.msgReceivedAction);
					intent.putExtra(AppUtils.msgReceivedBody, jobj.toString());
					intent.putExtra(AppUtils.rideRequestIdExtra, jobj2.getString("riderequestid1"));
					context.sendBroadcast(intent);
				}
				catch (final Exception e)
				{
					Log.getStackTraceString (e);
				}
			}
			else if (jobj.getString ("type").trim ().equalsIgnoreCase ("offererstarted"))
			{
				//send notification
				try
				{
					// offererstarted: there is no riderequestid2 lookup; the notification is built
					// from getLatestMatch after the update.
					String rideRequestId1;
					JSONObject jobj2 = jobj.getJSONObject ("rideresponsedata");

					rideRequestId1 = jobj2.getString ("riderequestid1");

					RideRequest rideRequest = new RideRequest (rideRequestId1, context);
					rideRequest.updateMatches (jobj2);
					JSONObject ride = rideRequest.getLatestMatch ();

					RideNotifications.showRideNotification (context, ride, AppUtils.requestCode114, rideRequest.id);
					//set notificationCount
					rideRequest.saveNotificationsCount (rideRequest.getNotificationsCount () + 1);

					Intent intent = new Intent ();
					intent.setAction (AppUtils.msgReceivedAction);
					intent.putExtra (AppUtils.msgReceivedBody, jobj.toString ());
					intent.putExtra (AppUtils.rideRequestIdExtra, jobj2.getString ("riderequestid1"));
					context.sendBroadcast (intent);

				}
				catch (final Exception e)
				{
					Log.getStackTraceString (e);
				}
			}
			else if (jobj.getString ("type").trim ().equalsIgnoreCase ("ridematch"))
			{

				//save to ride requests
				//send notification

				try
				{
					// ridematch carries a whole request under the ridrequestdata key. Only the
					// first element of riderequests is used, and RideRequest is built from that
					// JSON instead of being loaded by id.
					JSONObject data= jobj.getJSONObject ("ridrequestdata");
					JSONArray array = data.getJSONArray ("riderequests");
					JSONObject obj = array.getJSONObject (0);
					RideRequest rideRequest = new RideRequest (obj, context);
					rideRequest.saveJson (obj);
					RideNotifications.showRideNotification (context, rideRequest.getLatestMatch (),
							AppUtils.requestCode101, rideRequest.id);
					//set notificationCount
					rideRequest.saveNotificationsCount (rideRequest.getNotificationsCount () + 1);

					Intent intent = new Intent ();
					intent.setAction (AppUtils.msgReceivedAction);
					intent.putExtra (AppUtils.msgReceivedBody, jobj.toString ());
					intent.putExtra (AppUtils.rideRequestIdExtra, rideRequest.id);
					context.sendBroadcast (intent);

				}
				catch (final Exception e)
				{ try {
					// Any failure, including an empty riderequests array, shows the code 109
					// notification with no match data and no request id; a failure of that call is
					// ignored.
					RideNotifications.showRideNotification(context, null, AppUtils.requestCode109, null);
				}catch (Exception e2){}
					//show notification with no match.
				}
			}else if (jobj.getString ("type").trim ().equalsIgnoreCase ("gratification"))
			{

				try
				{
					JSONObject data= jobj.getJSONObject ("data");

					JSONObject jobj2 = data.getJSONObject ("rideresponsedata");

					String rideRequestId1 = jobj2.getString ("riderequestid1");

					RideRequest rideRequest = new RideRequest (rideRequestId1, context);

					rideRequest.updateMatches (jobj2);



					Intent intent = new Intent ();
					intent.setAction (AppUtils.msgReceivedAction);
					intent.putExtra (AppUtils.msgReceivedBody, jobj.toString ());
					intent.putExtra (AppUtils.rideRequestIdExtra, jobj2.getString ("riderequestid1"));
					context.sendBroadcast (intent);

					for (int j = 0; j < rideRequest.matches.length (); j++)
					{
						JSONObject obj = rideRequest.matches.getJSONObject (j);

						MatchingRide ride = new MatchingRide (obj);

						if (jobj2.getString ("riderequestid2").equalsIgnoreCase (ride.matchingRideId))
						{
							// Only a paid status notifies and raises the count; the broadcast
							// above goes out for every status.
							if (ride.status.equalsIgnoreCase ("paid"))
							{
								RideNotifications.showRideNotification (context, obj, AppUtils.requestCode105,
										rideRequest.id);
								rideRequest.saveNotificationsCount (rideRequest.getNotificationsCount () + 1);

							}
						}
					}
				}
				catch (final Exception e)
				{
					Log.getStackTraceString (e);
				}
			}
			else if (jobj.getString ("type").trim ().equalsIgnoreCase ("userCoordinates"))
			{
				try
				{
					// userCoordinates touches no stored state and is only forwarded as a
					// broadcast; the request id comes from the top-level riderequsetid key.
					Intent intent = new Intent ();
					intent.setAction (AppUtils.msgReceivedAction);
					intent.putExtra (AppUtils.msgReceivedBody, jobj.toString ());
					intent.putExtra (AppUtils.rideRequestIdExtra, jobj.getString ("riderequsetid"));
					context.sendBroadcast (intent);
				}
				catch (final Exception e)
				{
					Log.getStackTraceString (e);
				}
			}
			else if (jobj.getString ("type").trim ().equalsIgnoreCase ("chat"))
			{
				try
				{
					// chat: data.userId is the sender and serves as the chat list id; this intent
					// carries no request id extra.
					Intent intent = new Intent ();
					intent.setAction (AppUtils.msgReceivedAction);
					JSONObject data= jobj.getJSONObject ("data");

					intent.putExtra (AppUtils.msgReceivedBody, jobj.toString ());
					ChatDatabaseHelper mDbHelper = new ChatDatabaseHelper(context);

					String chatListId=data.getString("userId");
					long timeStamp= Long.parseLong(data.getString("time"));

					SQLiteDatabase db = mDbHelper.getWritableDatabase ();
					// Deduplicates by sender and timestamp, so a repeat of a message already in
					// chatHistory with the same chatlistID and time is dropped. The time is parsed
					// as a long first, so a non-numeric time throws and is caught below.
					long count=DatabaseUtils.queryNumEntries(db,
							"chatHistory",
							"chatlistID=? AND "+"timestamp=" + timeStamp, new String[] { chatListId });

					Boolean chatExists = (count > 0);

					if (!chatExists)
					{
						//if chat not available insert it into chats list table
						if (!mDbHelper.chatExists (data.getString ("userId")))
						{
							// A first message from this sender creates the chat list entry with a
							// placeholder last message and the sender's publisherName.
							mDbHelper.saveChat (data.getString("userId"), "Say hello..", new Date ().getTime (), data.getString("publisherName"),"","",2,0,0,0);
						}

						ChatItem chatItem= new ChatItem (data.getString ("userId"),context);

						// Messages in a blocked chat are not broadcast, stored or notified, though
						// the chat list entry may already have been created above.
						if(! chatItem.isBlocked)
						{

							//send live chat broadcast...
							context.sendBroadcast(intent);

							chatItem.lastMessage = new ChatMessage (data.getString ("message"), Long.parseLong (data.getString ("time")), data.getString ("userId"), 0, 2);

							String queryCountUnseen = "SELECT * FROM chatList where chatlistID=?";
							Cursor cursorUnseen = db.rawQuery (queryCountUnseen, new String[] { data.getString ("userId") });

							// unseen_Count is read from the chat list row and saved one higher, so
							// 3 becomes 4; with no row it starts from 0 and saves 1.
							Integer unseenCount = 0;
							if (cursorUnseen.moveToFirst ())
							{
								unseenCount = cursorUnseen.getInt (cursorUnseen.getColumnIndex ("unseen_Count"));
							}

							cursorUnseen.close ();

							chatItem.lastMessage.save (unseenCount + 1, context, 2);

							// Muted chats are still stored and broadcast but show no notification;
							// chat notifications pass an empty request id.
							if (!chatItem.isMuted)
							{
								RideNotifications.showRideNotification (context, chatItem.toJson (),
										AppUtils.requestCode115, "");
							}
						}
					}
					mDbHelper.close ();


				}
				catch (final Exception e)
				{
					Log.getStackTraceString (e);
				}
			}
		}
		catch (final Exception ex)
		{
		}

	}

	/**
	 * Sends publishData as UTF-8 with QoS 2 and retain off, and the asynchronous result reaches
	 * callback. A missing client first triggers connect.
	 */
	public static void publish (Context context, String destinationUrl, String publishData, IMqttActionListener callback)
	{
		if (getService () == null)
			connect (context);

		try
		{
			// keeps the catch clause below legal
			if (false)
				throw (MqttException) null;
			MqttAndroidClient mqttClient = getService ();
			
			byte[] publishMessage = publishData.getBytes ("UTF-8");
			mqttClient.publish(destinationUrl, publishMessage, 2, false, null, callback);
		}
		// right after the connect above the client's service is still binding (NullPointerException):
		// a chat stays pending and goes out when the connect succeeds
		catch (UnsupportedEncodingException | MqttException | NullPointerException e)
		{
			Log.getStackTraceString (e);
		}
	}

	/**
	 * Checks only whether a client object exists. A client that was built but never connected, or
	 * whose link dropped, still returns false.
	 */
	public static boolean isDisconnected ()
	{
		if (getService () == null)
			return true;
		return false;
	}

	public static void disconnect ()
	{
		try
		{
			// keeps the catch clause below legal
			if (false)
				throw (MqttException) null;
			// On success, DisconnectCallback nulls the shared client. The call expects a client to
			// exist.
			getService ().disconnect (null, new DisconnectCallback ());
		}
		catch (MqttException e)
		{
			Log.getStackTraceString (e);
		}

	}

	/**
	 * Builds the shared client for port 1883 on AppUtils.mqttHost, with the current user id as
	 * client id, so the broker's persistent session belongs to that user. Message persistence is
	 * kept in files in the app cache directory. It is called only from connect, which holds the
	 * same class lock.
	 */
	private static synchronized void createService (Context context)
	{
		String serverURI = "tcp://" + AppUtils.mqttHost + ":1883";
		SessionStore credentials = new SessionStore (context);
		String clientId = credentials.getUserId ();
		MqttDefaultFilePersistence persistence = new MqttDefaultFilePersistence (context.getCacheDir ().getAbsolutePath ());

		service = new MqttAndroidClient (context, serverURI, clientId, persistence);

	}

	/**
	 * Republishes every chatHistory row whose messageState is 0. Each row becomes chat JSON with
	 * the user's own id and name as sender and is published to user/<chatlistID>/notifications,
	 * the shape that handleMessage's chat branch reads. A ChatSendCallback holding the row id
	 * records each confirmed send. An error on one row skips only that row; an error opening the
	 * database ends the whole pass.
	 */
	static synchronized void sendPendingChats(Context context)
	{
		try {
			ChatDatabaseHelper mDbHelper = new ChatDatabaseHelper(context);
			SQLiteDatabase db = mDbHelper.getWritableDatabase();

			String sql = "SELECT * FROM chatHistory where messageState=0";
			Cursor cursor = db.rawQuery(sql, null);
			// iterate through messages in a chat..
			if (cursor.moveToFirst()) {
				do {
					try {
						String chatListId = cursor.getString(cursor.getColumnIndex("chatlistID"));
						String message = cursor.getString(cursor.getColumnIndex("message"));
						int sentByMe = cursor.getInt(cursor.getColumnIndex("sentByMe"));
						long timeStamp = cursor.getLong(cursor.getColumnIndex("timestamp"));
						long messageID = cursor.getLong(cursor.getColumnIndex("id"));

						int messageState;
						try {
							messageState = cursor.getInt(cursor.getColumnIndex("messageState"));
						} catch (Exception e) {
							messageState = 0;
						}

						ChatMessage chatMessage = new ChatMessage(message, timeStamp, chatListId, sentByMe, messageState);
						chatMessage.state = MessageState.PENDING;

						JSONObject object = new JSONObject();
						SessionStore sessionStore = new SessionStore(context);
						try {
							object.put("type", "chat");

							JSONObject data = new JSONObject();
							data.put("message", message);
							// The row's stored timestamp is reused, so the receiver's dedupe on
							// sender and time drops a second copy if the same row is sent again.
							data.put("time", chatMessage.timestamp);
							data.put("userId", sessionStore.getUserId());
							data.put("publisherName", sessionStore.getUserName());
							object.put("data", data);

						} catch (JSONException e) {
							e.printStackTrace();
						}

						String publishData = object.toString();


						// Each row is published on its own; publish catches its own send errors,
						// so the loop goes on to the next row.
						PushNotifier.publish(context, "user/" + chatMessage.chatId + "/notifications", publishData, new ChatSendCallback (chatMessage, context, messageID));

					}catch (Exception e){
						e.printStackTrace();
					}
				} while (cursor.moveToNext());
			}
			mDbHelper.close();

		}catch (Exception e){ }
	}
}
