/*
 * Runnable posted to the main thread; Picasso loads the service's imageUrl into its imageTarget,
 * reading both fields when it runs.
 */
package in.co.peltato.gcmCloud;

import com.squareup.picasso.Picasso;

final class MediaImageLoader implements Runnable {
    final MyGcmListenerService  service;
    MediaImageLoader(MyGcmListenerService service){
        this.service = service;
    }
    @Override public void run() {
        Picasso.with(service.context)
                .load(service.imageUrl)
                .into(service.imageTarget);
    }
}
