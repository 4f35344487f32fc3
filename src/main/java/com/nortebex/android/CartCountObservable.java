/*
 * Keeps one process-wide cart item count and pushes every change to registered observers.
 * getInstance creates the instance lazily and starts a fetch right away. asyncGetCartCount sets
 * the count to 0 when no user is logged in. Otherwise it asks the cart list API and, on a non-null
 * response, stores that response's item count. Screens register in onActivityStart and unregister
 * in onActivityStop, and updateCartCount lets callers set a known count directly.
 */
package com.nortebex.android;

import com.nortebex.android.model.CartResponse;
import com.nortebex.android.widget.APIHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc:  购物车数量observable
 */
public class CartCountObservable {

    private static CartCountObservable instance;

    private int cartCount = 0;

    public interface CartCountObserver {
        void updateCartView(int count);
    }

    List<CartCountObserver> observerList = new ArrayList<>();

    private CartCountObservable() {
    }

    public synchronized static CartCountObservable getInstance() {
        if(instance == null) {
            instance = new CartCountObservable();
            instance.asyncGetCartCount();
        }
        return instance;
    }


    public void asyncGetCartCount() {
        if (!UserInfoStore.getInstance().hasLogged()) {
            setCount(0);
            notifyObservers();
            return;
        }
        // Completion and API errors do nothing, so a failed request leaves the previous count in
        // place and sends no notification.
        APIHelper.execute(APIBuilder.create().shoppingCartList(), new APICallback<CartResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onAPIError(com.nortebex.android.model.Error error) {

            }

            @Override
            public void onNext(CartResponse data) {
                // A null response also leaves the count and observers untouched.
                if (data != null) {
                    setCount(data.getCartItemCount());
                    notifyObservers();
                }
            }
        });
    }

    private void notifyObservers() {
        if (observerList != null) {
            for (CartCountObserver observer : observerList) {
                // Each observer gets the value through the synchronized getter, so it sees the
                // count as it stands at that moment.
                observer.updateCartView(getCount());
            }
        }
    }

    synchronized private void setCount(int cartCount) {
        this.cartCount = cartCount;
    }

    synchronized public int getCount() {
        return this.cartCount;
    }

    public void onActivityStart(CartCountObserver observer) {
        observerList.add(observer);
    }

    public void onActivityStop(CartCountObserver observer) {
        observerList.remove(observer);
    }

    public void updateCartCount(int newCount) {
        setCount(newCount);
        notifyObservers();
    }
}
