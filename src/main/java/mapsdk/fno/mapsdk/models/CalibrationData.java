/*
 * A mutable holder for six sensor readings, each stored as a Position: magnetometer, gyroscope and
 * accelerometer, each in a calibrated and an uncalibrated form. The getters and setters only read
 * or write the matching field, with no validation. Every field is null until it is set.
 */
package mapsdk.fno.mapsdk.models;

public class CalibrationData {

    /**
     * Each calibrated/uncalibrated pair is stored as two separate fields, so setting one never
     * changes the other.
     */
    private Position rawMag;
    private Position rawMagUncalibrated;
    private Position gyro;
    private Position gyroUncalibrated;
    private Position accel;
    private Position accelUncalibrated;

    public Position getRawMag()
    {
        return rawMag;
    }

    public void setRawMag(Position rawMag)
    {
        this.rawMag = rawMag;
    }

    public Position getRawMagUncalibrated()
    {
        return rawMagUncalibrated;
    }

    public void setRawMagUncalibrated(Position rawMagUncalibrated)
    {
        this.rawMagUncalibrated = rawMagUncalibrated;
    }

    public Position getGyro()
    {
        return gyro;
    }

    public void setGyro(Position gyro)
    {
        this.gyro = gyro;
    }

    public Position getGyroUncalibrated()
    {
        return gyroUncalibrated;
    }

    public void setGyroUncalibrated(Position gyroUncalibrated)
    {
        this.gyroUncalibrated = gyroUncalibrated;
    }

    public Position getAccel()
    {
        return accel;
    }

    public void setAccel(Position accel)
    {
        this.accel = accel;
    }

    public Position getAccelUncalibrated()
    {
        return accelUncalibrated;
    }

    public void setAccelUncalibrated(Position accelUncalibrated)
    {
        this.accelUncalibrated = accelUncalibrated;
    }
}
