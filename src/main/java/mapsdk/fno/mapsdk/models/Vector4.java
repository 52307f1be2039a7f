package mapsdk.fno.mapsdk.models;

/**
 * A rotation held by SensorData.
 */
public class Vector4 {
}
