// Stand-in for the com.greensoft.daemon keep-alive SDK: the two processes it keeps alive.
package com.greensoft.daemon;

public class DaemonConfig {
    public final ProcessConfig persistentConfig;
    public final ProcessConfig daemonConfig;

    public DaemonConfig(ProcessConfig persistentConfig, ProcessConfig daemonConfig) {
        this.persistentConfig = persistentConfig;
        this.daemonConfig = daemonConfig;
    }

    /**
     * A process name with the service and receiver that run in it.
     */
    public static class ProcessConfig {
        public final String processName;
        public final String serviceName;
        public final String receiverName;

        public ProcessConfig(String processName, String serviceName, String receiverName) {
            this.processName = processName;
            this.serviceName = serviceName;
            this.receiverName = receiverName;
        }
    }
}
