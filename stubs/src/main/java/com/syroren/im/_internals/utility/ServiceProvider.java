package com.syroren.im._internals.utility;

import com.syroren.im.Error;
import com.syroren.im.model.completion.OnFailure;
import com.syroren.im.model.completion.OnSuccess;
import com.syroren.im.model.id.ChatRoom;
import com.syroren.im.model.id.IDFactory;
import com.syroren.im.model.id.IDType;
import com.syroren.im.model.id.Identifiable;
import com.syroren.im.model.id.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stands in for the HMR SDK's service registry: loads the services of the SDK's modules (chat and
 * chat room) once, opens and closes them in order, and finds them by interface. It also registers
 * the id kinds (users "user_&lt;id&gt;", chat rooms "chatroom_&lt;id&gt;").
 */
public final class ServiceProvider {

    public interface Service {
        void initService();

        void openService(HMRCompletion completion);

        void closeService();

        int serviceSort();
    }

    private static final String[] SERVICES = {
            "com.syroren.im._internals.ChatServiceImpl",
            "com.syroren.im.chatroom._internals.ChatRoomServiceImpl",
    };

    private static final List<Service> services = new ArrayList<>();
    private static boolean loaded;

    public static synchronized void loadServicesIfNeeded(String packageName) {
        if (loaded) {
            return;
        }
        loaded = true;
        registerIds();
        for (String name : SERVICES) {
            try {
                Service service = (Service) Class.forName(name).newInstance();
                service.initService();
                services.add(service);
            } catch (ReflectiveOperationException e) {
                com.syroren.im._internals.log.Log.e("ServiceProvider", "cannot load " + name + ": " + e);
            }
        }
        Collections.sort(services, new Comparator<Service>() {
            @Override
            public int compare(Service a, Service b) {
                return Integer.compare(a.serviceSort(), b.serviceSort());
            }
        });
    }

    private static void registerIds() {
        IDFactory.registerExtension(new IDFactory.Extension() {
            @Override
            public Identifiable makeId(String id) {
                if (id == null) {
                    return null;
                }
                try {
                    if (id.startsWith("user_")) {
                        return new User(Long.parseLong(id.substring(5)));
                    }
                    if (id.startsWith("chatroom_")) {
                        return new ChatRoom(Long.parseLong(id.substring(9)));
                    }
                } catch (NumberFormatException e) {
                    return null;
                }
                return null;
            }

            @Override
            public IDType makeType(Identifiable id) {
                return id instanceof ChatRoom ? IDType.CHAT_ROOM : id instanceof User ? IDType.USER : null;
            }

            @Override
            public String makeString(Identifiable id) {
                return id instanceof ChatRoom ? "chatroom_" + id.getId() : id instanceof User ? "user_" + id.getId() : null;
            }
        });
    }

    /** Opens the services one after the other; the first failure ends it. */
    public static void openServices(HMRCompletion completion) {
        List<Service> list;
        synchronized (ServiceProvider.class) {
            list = new ArrayList<>(services);
        }
        open(list, 0, completion);
    }

    private static void open(final List<Service> list, final int index, final HMRCompletion completion) {
        if (index >= list.size()) {
            CompletionUtils.dispatchSuccess(completion);
            return;
        }
        list.get(index).openService(new HMRCompletion().onSuccess(new OnSuccess() {
            @Override
            public void onSuccess() {
                open(list, index + 1, completion);
            }
        }).onFailure(new OnFailure() {
            @Override
            public void onFailure(Error error) {
                CompletionUtils.dispatchFailure(completion, error);
            }
        }));
    }

    public static synchronized void closeServices() {
        for (int i = services.size() - 1; i >= 0; i--) {
            services.get(i).closeService();
        }
    }

    public static synchronized <T> T get(Class<T> service) {
        for (Service each : services) {
            if (service.isInstance(each)) {
                return service.cast(each);
            }
        }
        return null;
    }
}
