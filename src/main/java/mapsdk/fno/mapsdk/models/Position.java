package mapsdk.fno.mapsdk.models;

/**
 * A position reading held by CalibrationData and SensorData.
 */
public class Position {
}
