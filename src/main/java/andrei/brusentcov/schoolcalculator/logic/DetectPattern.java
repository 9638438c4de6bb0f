package andrei.brusentcov.schoolcalculator.logic;

import java.math.BigInteger;
import java.util.ArrayList;

public class DetectPattern {
    ArrayList<BigInteger> ints = new ArrayList<>();

    public boolean isInitialised() {
        return ints.size() > 0;
    }

    // returns the distance back to the first occurrence of a repeated value, or 0 for a new value
    public int Next(BigInteger value) {
        // A repeated value is not appended, and the distance counts from the end: with [a, b, c],
        // Next(b) returns 3 - 1 = 2.
        if (ints.contains(value)) {
            return ints.size() - ints.indexOf(value);
        }
        ints.add(value);
        return 0;
    }

}
