/*
 * Fetches the user's saved cars in the background and copies them into the session store.
 * doInBackground takes the Context from its first argument. onPostExecute parses the "objects"
 * array from the reply and writes each car's plate, model and colour.
 */
package in.co.peltato.peltato;

import android.content.Context;
import android.os.AsyncTask;

import in.co.peltato.R;
import in.co.peltato.common.AppUtils;
import in.co.peltato.model.SessionStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class CarListFetchTask extends AsyncTask {
    Context context;

    private CarListFetchTask() {
        this.context = null;
    }

    protected final Object doInBackground(Object[] params) {
        this.context = (Context) params[0];
        return AddCar.fetchCarInfo(this.context);
    }

    protected final void onPostExecute(Object result) {
        String response = (String) result;
        try {
            String objects = new JSONObject(response).getString("objects");
            JSONArray carList = new JSONArray(objects);
            SessionStore session = new SessionStore(this.context);
            // Each car overwrites the same session fields, so after the loop the session holds the
            // last car in the list. An empty list leaves the session unchanged.
            if (carList.length() != 0) {
                for (int i = 0; i < carList.length(); i++) {
                    JSONObject carInfo = carList.getJSONObject(i);
                    session.setCarAddedStatus(Integer.valueOf(1));
                    session.setCarNumber(carInfo.getString("carlicenseplateno"));
                    session.setCarName(carInfo.getString("carmodelid"));
                    session.setCarColor(carInfo.getString("colorid"));
                }
            }
        } catch (JSONException e) {
            // A malformed reply only shows a toast, and the session keeps whatever it already
            // held.
            AppUtils.showToast(this.context.getString(R.string.Email_verification_fail_try_again), this.context);
        }
    }

    CarListFetchTask(byte b) {
        this();
    }
}
