package in.co.peltato.gcmCloud;

import com.d.a.aj;

final class AvatarLoader implements Runnable {
    final MyGcmListenerService  service;
    AvatarLoader(MyGcmListenerService service){
        this.service = service;
    }
    @Override public void run() {
        aj.a(service.context)
                .a(service.imageUrl)
                .a(service.imageTarget);
    }
}
