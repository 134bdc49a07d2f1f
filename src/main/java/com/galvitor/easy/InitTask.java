/*
 * Finishes app start-up on its owner's handler: it initializes ConsentManager, marks MainApp
 * ready, and only then notifies any registered init callback.
 */
package com.galvitor.easy;

import com.galvitor.easy.core.ConsentManager;

class InitTask implements Runnable {
    final InitHandler owner;
    InitTask(InitHandler owner) {
        this.owner = owner;
    }
    public void run() {
        ConsentManager.getInstance().initialize(this.owner.context);
        this.owner.app.ready = true;
        if (this.owner.app.initCallback != null) {
            this.owner.app.initCallback.onInit();
        }
    }
}
