/*
 * Groups one sensor sample: an ARCore rotation as a Vector4, a Position, and a set of
 * CalibrationData readings. The accessors only read or write their fields, and each field is null
 * until its setter is called.
 */
package mapsdk.fno.mapsdk.models;

public class SensorData {
    private Vector4 rotationARCore;
    private Position position;
    private CalibrationData calibrationData;

    public Vector4 getRotationARCore()
    {
        return rotationARCore;
    }

    public void setRotationARCore(Vector4 rotationARCore)
    {
        this.rotationARCore = rotationARCore;
    }

    public Position getPosition()
    {
        return position;
    }

    public void setPosition(Position position)
    {
        this.position = position;
    }

    public CalibrationData getCalibrationData()
    {
        return calibrationData;
    }

    public void setCalibrationData(CalibrationData calibrationData)
    {
        this.calibrationData = calibrationData;
    }
}
