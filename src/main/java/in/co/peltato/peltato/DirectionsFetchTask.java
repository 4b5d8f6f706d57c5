/*
 * First stage of route drawing. It downloads the directions response for the URL given as the
 * first execute argument on a background thread, then passes the text to a new DrawRoutesTask,
 * which parses and draws it.
 */
package in.co.peltato.peltato;

import android.os.AsyncTask;

public final class DirectionsFetchTask extends AsyncTask 
{

	final NewRideScreen screen;
    public DirectionsFetchTask(NewRideScreen newridescreen)
    {
        super();
    	this.screen = newridescreen;
    }

    private static String fetchDirections(String urls[])
    {
        // Any download failure leaves this empty string, which DrawRoutesTask then fails to parse.
        String s = "";
        try
        {
            s = NewRideScreen.downloadUrl(urls[0]);
        }
        catch(Exception exception)
        {
        }
        return s;
    }

    @Override
    protected final Object doInBackground(Object params[])
    {
        return fetchDirections(new String[] {(String)params[0]});
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        String s = (String)result;
        super.onPostExecute(s);
        (new DrawRoutesTask(screen, (byte)0)).execute(new String[] {
            s
        });
    }
}
