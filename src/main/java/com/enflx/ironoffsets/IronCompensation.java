package com.enflx.ironoffsets;

/**
 * Hard and soft iron offsets of a magnetometer, from the samples taken while its sensor is turned around.
 */
public class IronCompensation {

    private double hardResults[] = new double[3];
    private double softResults[] = new double[3];

    // 0 when found, 1 when an axis has no span
    public int calcOffsets(double magData[][], int orientation[], int sign[]) {
        double _radius[] = new double[3];
        for (int k = 0; k < 3; k++) {
            double _max = Double.NEGATIVE_INFINITY, _min = Double.POSITIVE_INFINITY;
            for (double sample[] : magData) {
                double _value = sign[k] * sample[orientation[k]];
                _max = Math.max(_max, _value);
                _min = Math.min(_min, _value);
            }
            if (!(_max > _min))
                return 1;
            hardResults[k] = (_max + _min) / 2;
            _radius[k] = (_max - _min) / 2;
        }
        for (int k = 0; k < 3; k++)
            softResults[k] = (_radius[0] + _radius[1] + _radius[2]) / 3 / _radius[k];
        return 0;
    }

    public double[] getHardResults() {
        return hardResults;
    }

    public double[] getSoftResults() {
        return softResults;
    }
}
