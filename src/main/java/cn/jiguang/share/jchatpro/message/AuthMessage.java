/*
 * Builds the payload for an authorization request. It asks for a code response, tags the request
 * with a state value, and always validates as OK.
 */
package cn.jiguang.share.jchatpro.message;

import android.content.Intent;

import cn.jiguang.share.android.api.ErrorCodeEnum;

public class AuthMessage implements MessageObject {
    private String state;

    @Override
    public int getType() {
        // ShareRequest.buildIntent sends this value as the share_type extra.
        return 100;
    }

    public AuthMessage() {
        // Each instance's state is its creation time in milliseconds, as a decimal string.
        this.state = String.valueOf(System.currentTimeMillis());
    }

    @Override
    public void fillIntent(Intent intent) {
        if (intent != null) {
            intent.putExtra("response_type", "code");
            intent.putExtra("state", this.state);
        }
    }

    @Override
    public ErrorCodeEnum validate() {
        return ErrorCodeEnum.OK;
    }
}
