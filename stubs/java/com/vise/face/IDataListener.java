// Stand-in for the face detector xface (com.vise.face, not served): told of each detected frame.
package com.vise.face;

public interface IDataListener<T> {
    void onDetectorData(DetectorData<T> detectorData);
}
