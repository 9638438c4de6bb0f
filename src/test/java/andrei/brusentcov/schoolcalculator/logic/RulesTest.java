/*
 * Plain JUnit tests of pure logic, with no Robolectric: NumericInputProcessor fed one key at a
 * time, Solver's static column helpers and Num, and DetectPattern. type wires a feedback that
 * records the string it is handed and returns a fixed result, so a test sees both what reached the
 * solver and how the input reacts to the answer.
 */
package andrei.brusentcov.schoolcalculator.logic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rules that typing and the column layouts rest on.
 */
public class RulesTest {
    /**
     * JUnit makes a new instance per test method, so the list starts empty in each test and
     * gathers the calls of all its type calls.
     */
    final List<String> solved = new ArrayList<>();

    NumericInputProcessor type(String keys, String result) {
        NumericInputProcessor input = new NumericInputProcessor(new NumericInputProcessor.IFeedback() {
            @Override
            public String onOperation(String currentValue) {
                solved.add(currentValue);
                return result;
            }

            @Override
            public String onSolve(String currentValue) {
                solved.add(currentValue);
                return result;
            }
        });
        for (char key : keys.toCharArray())
            input.Next(key);
        return input;
    }

    @Test
    public void typing() {
        assertEquals("0.5", type(".5", "").toString());
        // A second operator replaces the first instead of stacking.
        assertEquals("5×", type("5+×", "").toString());
        // A point left at the end of an operand is dropped when an operator follows.
        assertEquals("5+", type("5.+", "").toString());
        assertEquals("12+", type("12+3C", "").toString());
        // the "0." that a leading point gave goes as one
        assertEquals("", type(".C", "").toString());
        assertEquals("10", type("10.C", "").toString());
        // E clears the whole input, operator and operands included.
        assertEquals("", type("12+3E", "").toString());
        // '=' before a second operand does nothing
        assertEquals("12+", type("12+=", "").toString());
        // None of the inputs above reached the feedback.
        assertEquals(0, solved.size());
        // = hands the whole expression to the feedback, and after the result 15 comes back the
        // input is empty.
        assertEquals("", type("12+3=", "15").toString());
        assertEquals("12+3", solved.get(0));
        // a negative or empty result clears the input instead of chaining
        assertEquals("", type("3–10+", "-7").toString());
        assertEquals("", type("3÷7+", "").toString());
    }

    @Test
    public void columnHelpers() {
        assertArrayEquals(new String[]{"12", "–7", "3.5"}, Solver.normaliseStrings("12.", "-7.", "3.5"));
        // Offsets line the points up: 12.5 has two digits before its point, 7.25 and 1. one each,
        // so those two move one place right.
        assertArrayEquals(new int[]{0, 1, 1}, Solver.alignStringsByDot("12.5", "7.25", "1."));
        assertArrayEquals(new String[]{"1.5", "7."}, Solver.AddDotIfNecessary("1,5", "7"));
        // Trailing zeros of an integer are removed: 1200 gives a value equal to 12.
        assertEquals(new BigDecimal("12"), Solver.TrimZeros(new BigDecimal("1200")).stripTrailingZeros());
        // Zeros after the point are kept, scale included.
        assertEquals(new BigDecimal("12.50"), Solver.TrimZeros(new BigDecimal("12.50")));
        // 2.530 is held as 253 with two decimal places, its trailing zero dropped; its digits come
        // out lowest first.
        Solver.Num num = new Solver.Num(new BigDecimal("2.530"));
        assertEquals(2, num.Pow);
        assertEquals(BigInteger.valueOf(253), num.N);
        assertEquals(Arrays.asList(3, 5, 2), num.GetNumbersList());
        assertEquals(2, Solver.maxPrecision(new BigDecimal("3.25")));
    }

    @Test
    public void repeatDetection() {
        DetectPattern pattern = new DetectPattern();
        assertEquals(0, pattern.Next(BigInteger.ONE));
        assertEquals(0, pattern.Next(BigInteger.TEN));
        assertEquals(0, pattern.Next(BigInteger.valueOf(3)));
        // The fourth value repeats the second, and Next returns 2 instead of 0.
        assertEquals(2, pattern.Next(BigInteger.TEN));
    }
}
