/*
 * Callback that hands an AttributesResponse to the receiver through onResult.
 */
package app.content.listener;

import com.ixnotec.chat.response.AttributesResponse;

public interface ResultListener {

    void onResult(AttributesResponse cancelCSResponse);

}
