// Stand-in for the EaseMob chat SDK's listener of chat events.
package com.easemob;

public interface EMEventListener {
    void onEvent(EMNotifierEvent event);
}
