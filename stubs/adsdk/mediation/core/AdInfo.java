// Stand-in for the ad mediation SDK's AdInfo: what was loaded for a scene (its type and source).
package adsdk.mediation.core;

public class AdInfo {
    private final String scene;
    private final String type;
    private final String source;

    public AdInfo(String scene, String type, String source) {
        this.scene = scene;
        this.type = type;
        this.source = source;
    }

    public String getScene() {
        return scene;
    }

    public String getType() {
        return type;
    }

    public String getSource() {
        return source;
    }
}
