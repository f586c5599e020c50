package com.google.android.gms.maps;

public final class R {
  private R() {}

  public static final class styleable {
    public static final int[] MapAttrs = {
        0x7f040033, 0x7f040049, 0x7f040092, 0x7f040093,
        0x7f040094, 0x7f040095, 0x7f040096, 0x7f040097,
        0x7f040098, 0x7f04025e, 0x7f04025f, 0x7f040260,
        0x7f040261, 0x7f0402c0, 0x7f0402c5, 0x7f0402c6,
        0x7f0404e7, 0x7f0404e8, 0x7f0404e9, 0x7f0404ea,
        0x7f0404eb, 0x7f0404ec, 0x7f0404ed, 0x7f0404ee,
        0x7f0404fc, 0x7f04051e
    };

    public static final int MapAttrs_ambientEnabled = 0;

    public static final int MapAttrs_backgroundColor = 1;

    public static final int MapAttrs_cameraBearing = 2;

    public static final int MapAttrs_cameraMaxZoomPreference = 3;

    public static final int MapAttrs_cameraMinZoomPreference = 4;

    public static final int MapAttrs_cameraTargetLat = 5;

    public static final int MapAttrs_cameraTargetLng = 6;

    public static final int MapAttrs_cameraTilt = 7;

    public static final int MapAttrs_cameraZoom = 8;

    public static final int MapAttrs_latLngBoundsNorthEastLatitude = 9;

    public static final int MapAttrs_latLngBoundsNorthEastLongitude = 10;

    public static final int MapAttrs_latLngBoundsSouthWestLatitude = 11;

    public static final int MapAttrs_latLngBoundsSouthWestLongitude = 12;

    public static final int MapAttrs_liteMode = 13;

    public static final int MapAttrs_mapId = 14;

    public static final int MapAttrs_mapType = 15;

    public static final int MapAttrs_uiCompass = 16;

    public static final int MapAttrs_uiMapToolbar = 17;

    public static final int MapAttrs_uiRotateGestures = 18;

    public static final int MapAttrs_uiScrollGestures = 19;

    public static final int MapAttrs_uiScrollGesturesDuringRotateOrZoom = 20;

    public static final int MapAttrs_uiTiltGestures = 21;

    public static final int MapAttrs_uiZoomControls = 22;

    public static final int MapAttrs_uiZoomGestures = 23;

    public static final int MapAttrs_useViewLifecycle = 24;

    public static final int MapAttrs_zOrderOnTop = 25;

    private styleable() {
    }
  }

  public static final class id {
    public static final int hybrid = 0x7f0a01b7;

    public static final int none = 0x7f0a02ad;

    public static final int normal = 0x7f0a02ae;

    public static final int satellite = 0x7f0a030b;

    public static final int terrain = 0x7f0a038f;

    private id() {
    }
  }

  public static final class attr {
    public static final int ambientEnabled = 0x7f040033;

    public static final int backgroundColor = 0x7f040049;

    public static final int cameraBearing = 0x7f040092;

    public static final int cameraMaxZoomPreference = 0x7f040093;

    public static final int cameraMinZoomPreference = 0x7f040094;

    public static final int cameraTargetLat = 0x7f040095;

    public static final int cameraTargetLng = 0x7f040096;

    public static final int cameraTilt = 0x7f040097;

    public static final int cameraZoom = 0x7f040098;

    public static final int latLngBoundsNorthEastLatitude = 0x7f04025e;

    public static final int latLngBoundsNorthEastLongitude = 0x7f04025f;

    public static final int latLngBoundsSouthWestLatitude = 0x7f040260;

    public static final int latLngBoundsSouthWestLongitude = 0x7f040261;

    public static final int liteMode = 0x7f0402c0;

    public static final int mapId = 0x7f0402c5;

    public static final int mapType = 0x7f0402c6;

    public static final int uiCompass = 0x7f0404e7;

    public static final int uiMapToolbar = 0x7f0404e8;

    public static final int uiRotateGestures = 0x7f0404e9;

    public static final int uiScrollGestures = 0x7f0404ea;

    public static final int uiScrollGesturesDuringRotateOrZoom = 0x7f0404eb;

    public static final int uiTiltGestures = 0x7f0404ec;

    public static final int uiZoomControls = 0x7f0404ed;

    public static final int uiZoomGestures = 0x7f0404ee;

    public static final int useViewLifecycle = 0x7f0404fc;

    public static final int zOrderOnTop = 0x7f04051e;

    private attr() {
    }
  }
}
