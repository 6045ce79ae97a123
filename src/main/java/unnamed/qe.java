package unnamed;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's event bus: EventBus' default instance, with the @qo methods as its subscribers.
 */
public final class qe {
    private static final qe INSTANCE = new qe();

    private final EventBus bus;

    private qe() {
        bus = EventBus.builder().addIndex(new QoIndex()).installDefaultEventBus();
    }

    public static qe a() {
        return INSTANCE;
    }

    public void a(Object subscriber) {
        bus.register(subscriber);
    }

    public boolean b(Object subscriber) {
        return bus.isRegistered(subscriber);
    }

    public void c(Object subscriber) {
        bus.unregister(subscriber);
    }

    public void e(Object event) {
        bus.postSticky(event);
    }

    public <T> T a(Class<T> eventType) {
        return bus.getStickyEvent(eventType);
    }

    public boolean f(Object event) {
        return bus.removeStickyEvent(event);
    }

    /**
     * Lists each class' own @qo methods; superclasses are asked for in turn by the bus.
     */
    static final class QoIndex implements SubscriberInfoIndex {
        @Override
        public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
            List<SubscriberMethodInfo> methods = new ArrayList<>();
            for (Method method : subscriberClass.getDeclaredMethods()) {
                qo subscribe = method.getAnnotation(qo.class);
                if (subscribe != null && method.getParameterTypes().length == 1) {
                    methods.add(new SubscriberMethodInfo(method.getName(), method.getParameterTypes()[0],
                            subscribe.a(), 0, subscribe.b()));
                }
            }
            if (methods.isEmpty()) {
                return null;
            }
            return new SimpleSubscriberInfo(subscriberClass, true,
                    methods.toArray(new SubscriberMethodInfo[0]));
        }
    }
}
