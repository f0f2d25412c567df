package com.htc.vr.ime.standin;

import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.htc.vr.ime.manager.IIMEManagerAPi1;
import com.htc.vr.ime.manager.IIMEManagerAgent;
import com.htc.vr.ime.manager.IIMEManagerCallbackApi1;
import com.htc.vr.ime.manager.IMEServiceItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the device's IME manager service (the binder its onBind returns): lists one IME
 * service, keeps the current one, tells its callbacks of a switch, and can play its process dying.
 */
public class IMEManagerStandin extends IIMEManagerAgent.Stub {
    private final IMEServiceItem item;
    private final IBinder imeAgent;
    private IMEServiceItem current;
    private final RemoteCallbackList<IIMEManagerCallbackApi1> callbacks = new RemoteCallbackList<>();
    private final List<DeathRecipient> recipients = new ArrayList<>();

    private final IIMEManagerAPi1.Stub api = new IIMEManagerAPi1.Stub() {
        @Override
        public void addCallback(IIMEManagerCallbackApi1 callback) {
            callbacks.register(callback);
        }

        @Override
        public IMEServiceItem[] getAllIMEService() {
            return new IMEServiceItem[] {item};
        }

        // Only the listed IME can become current; the callbacks then hear of the switch.
        @Override
        public void setCurrentIMEService(IMEServiceItem ser) throws RemoteException {
            if (ser == null || !item.packageName.equals(ser.packageName)
                    || !item.serviceName.equals(ser.serviceName)) {
                return;
            }
            current = item;
            int count = callbacks.beginBroadcast();
            try {
                for (int i = 0; i < count; i++) {
                    callbacks.getBroadcastItem(i).onSwitchIME(current);
                }
            } finally {
                callbacks.finishBroadcast();
            }
        }

        @Override
        public IMEServiceItem getCurrentIMEService() {
            return current;
        }
    };

    /** item is the one IME service listed and current; imeAgent is that service's agent. */
    public IMEManagerStandin(IMEServiceItem item, IBinder imeAgent) {
        this.item = item;
        this.imeAgent = imeAgent;
        this.current = item;
    }

    @Override
    public IBinder getApi(String name, int version) {
        return version == 1 ? api : null;
    }

    @Override
    public IBinder getCurrentIMEAgent() {
        return current != null ? imeAgent : null;
    }

    @Override
    public void linkToDeath(DeathRecipient recipient, int flags) {
        recipients.add(recipient);
    }

    @Override
    public boolean unlinkToDeath(DeathRecipient recipient, int flags) {
        return recipients.remove(recipient);
    }

    /** Plays the manager's process dying: each linked recipient hears of it. */
    public void die() {
        for (DeathRecipient recipient : new ArrayList<>(recipients)) {
            recipient.binderDied();
        }
    }
}
