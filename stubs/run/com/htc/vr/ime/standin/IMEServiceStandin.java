package com.htc.vr.ime.standin;

import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.htc.vr.ime.server.IIMESCallbackApi1;
import com.htc.vr.ime.server.IIMEServiceAgent;
import com.htc.vr.ime.server.IIMEServiceApi1;
import com.htc.vr.ime.server.IMEParameter;

/**
 * Stands in for an IME service of the device (the VR keyboard; the agent its IME manager hands
 * out): shows and hides the keyboard, keeps its position, rotation, back shadow and size, and
 * lets the person typing submit text or the service raise an error to its clients' callbacks.
 */
public class IMEServiceStandin extends IIMEServiceAgent.Stub {
    public static final int STATE_HIDDEN = 0,
                            STATE_SHOWN  = 1;
    /** showKeyboard's answer for a request without a parameter. */
    public static final int ERROR_NO_PARAMETER = 2;

    private int state = STATE_HIDDEN;
    private IMEParameter parameter = null;
    private double[] position = new double[3];
    private double[] rotation = new double[3];
    private int backShadow = 0;
    private int width = 0,
                height = 0;
    private final RemoteCallbackList<IIMESCallbackApi1> callbacks = new RemoteCallbackList<>();

    private final IIMEServiceApi1.Stub api = new IIMEServiceApi1.Stub() {
        @Override
        public void addCallback(IIMESCallbackApi1 callback) {
            callbacks.register(callback);
        }

        @Override
        public void delCallback(IIMESCallbackApi1 callback) {
            callbacks.unregister(callback);
        }

        @Override
        public int showKeyboard(IMEParameter param) {
            if (param == null) {
                return ERROR_NO_PARAMETER;
            }
            parameter = param;
            state = STATE_SHOWN;
            return 0;
        }

        @Override
        public void hideKeyboard() throws RemoteException {
            if (state == STATE_HIDDEN) {
                return;
            }
            state = STATE_HIDDEN;
            int count = callbacks.beginBroadcast();
            try {
                for (int i = 0; i < count; i++) {
                    callbacks.getBroadcastItem(i).onFinishInput();
                }
            } finally {
                callbacks.finishBroadcast();
            }
        }

        @Override
        public int getState() {
            return state;
        }

        @Override
        public void setPosition(double[] aPosition, boolean aFollowRotation) {
            position = aPosition.clone();
        }

        @Override
        public double[] getPosition() {
            return position.clone();
        }

        @Override
        public void setRotation(double[] aRotation) {
            rotation = aRotation.clone();
        }

        @Override
        public double[] getRotation() {
            return rotation.clone();
        }

        @Override
        public void setBackShadow(int value) {
            backShadow = value;
        }

        @Override
        public int getBackShadow() {
            return backShadow;
        }

        @Override
        public void setKeyboardSize(int aWidth, int aHeight) {
            width = aWidth;
            height = aHeight;
        }

        @Override
        public int[] getKeyboardSize() {
            return new int[] {width, height};
        }
    };

    @Override
    public IBinder getApi(String name, int version) {
        return version == 1 ? api : null;
    }

    /**
     * The person typing submits text on the shown keyboard; each client hears it with the id of
     * the request the keyboard was shown for. Returns false when the keyboard is hidden.
     */
    public boolean submit(String text) throws RemoteException {
        if (state != STATE_SHOWN) {
            return false;
        }
        int count = callbacks.beginBroadcast();
        try {
            for (int i = 0; i < count; i++) {
                callbacks.getBroadcastItem(i).onInputSubmit(parameter.id, text);
            }
        } finally {
            callbacks.finishBroadcast();
        }
        return true;
    }

    /** The service reports an error to each client. */
    public void raiseError(int error) throws RemoteException {
        int count = callbacks.beginBroadcast();
        try {
            for (int i = 0; i < count; i++) {
                callbacks.getBroadcastItem(i).onServiceError(error);
            }
        } finally {
            callbacks.finishBroadcast();
        }
    }
}
