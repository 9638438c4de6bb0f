package andrei.brusentcov.schoolcalculator.logic;

import andrei.brusentcov.schoolcalculator.R;
import andrei.brusentcov.schoolcalculator.logic.data.Task;
import andrei.brusentcov.schoolcalculator.logic.format.ColorFillCommand;
import andrei.brusentcov.schoolcalculator.logic.format.LineCommand;
import andrei.brusentcov.schoolcalculator.logic.format.SymbolCommand;
import andrei.brusentcov.schoolcalculator.logic.format.TextCommand;
import andrei.brusentcov.schoolcalculator.views.DivDialog;

import android.app.Activity;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses "a op b" and builds a Task whose Data is a space-separated list of text, line, symbol and
 * fill commands placed by column and row.
 */
public class Solver {

    final Activity Host;
    // number of digits after the decimal point in division results
    public int DivisionPrecision = 5;
    // which operation is being performed, whether to throw away the floating part of a float number
    public DivDialog.OperationType OperationType = DivDialog.OperationType.DIV;

    public Solver(Activity activity) {
        this.Host = activity;
    }

    public Task Solve(String input) {

        // define regular expression pattern for simple equation on positive floats
        String operand = "(([\\d]+\\.?[\\d]*)|(\\.[\\d]+))";
        // The minus is an en dash, not a hyphen. A hyphen or a leading sign makes the whole input
        // fail to match, and Solve then returns null.
        String action = "([×÷+–])";
        String regEx = String.format("%s%s%s", operand, action, operand);
        Matcher matcher = Pattern.compile(regEx)
                .matcher(input);

        boolean match1 = matcher.matches();

        if (match1) {

            String value1 = matcher.group(1);
            // The operand pattern holds three groups, so groups 1–3 are the first operand, group 4
            // is the sign and group 5 is the second operand. Adding a group to operand shifts
            // these indices.
            String value2 = matcher.group(5);
            String action_sign = matcher.group(4);

            BigDecimal v1 = new BigDecimal(value1);
            BigDecimal v2 = new BigDecimal(value2);

            Task t = null;

            switch (action_sign.charAt(0)) {
                case '×':
                    t = SolveMult(v1, v2);
                    break;
                case '÷':
                    t = SolveDiv(v1, v2);
                    break;
                case '+':
                    t = SolveAdd(v1, v2);
                    break;
                case '–':
                    t = SolveSub(v1, v2);
                    break;
            }

            if (t != null) {
                t.RenderType = 1; // draw calculations (default option)
            }
            return t;
        }

        return null;

    }

    Task SolveAdd(BigDecimal v1, BigDecimal v2) {
        return SolveAddOrSub(v1, v2, true);
    }

    Task SolveSub(BigDecimal v1, BigDecimal v2) {
        return SolveAddOrSub(v1, v2, false);
    }

    /**
     * Long multiplication. Trailing zeros of integer factors are set aside, the products of the
     * first factor with each digit of the second are stacked, and the total goes last.
     */
    Task SolveMult(BigDecimal v1, BigDecimal v2) {

        BigDecimal total = v1.multiply(v2);

        // delete unnecessary zeros
        BigDecimal v1WithoutZeros = TrimZeros(v1);
        BigDecimal v2WithoutZeros = TrimZeros(v2);

        // for result markdown
        int zeros_in_v1 = v1.toPlainString().length() - v1WithoutZeros.toPlainString().length();
        int zeros_in_v2 = v2.toPlainString().length() - v2WithoutZeros.toPlainString().length();

        // for result markdown
        int zerosTotal = zeros_in_v1 + zeros_in_v2;

        Num num1 = new Num(v1WithoutZeros);
        Num num2 = new Num(v2WithoutZeros);

        ArrayList<Integer> numbers = num2.GetNumbersList();
        String[] summs = new String[numbers.size()];
        for(int i = 0; i < numbers.size(); i++) {
            // This is the partial product for the i-th digit counted from the right. The i
            // trailing spaces move it one column left per place, and they still count in the
            // shifts below before being stripped. For example, 12 × 34 gives "48" and "36 ".
            summs[i] = num1.N.multiply(BigInteger.valueOf(numbers.get(i))).toString();
            for(int f = 0; f < i; f++) {
                summs[i] += " ";
            }
        }

        String[] all = new String[summs.length + 3];
        all[0] = v1WithoutZeros.toPlainString();
        all[1] = v2WithoutZeros.toPlainString();
        for (int i = 0; i < summs.length; i++) {
            all[i+2] = summs[i];
        }
        all[all.length-1] = total.toPlainString();

        all = normaliseStrings(all);

        // length of the longest row
        int maxStrLength = getStringMaxLength(all);

        // array with shifts of each row
        int[] shifts = new int[all.length];
        for (int i = 0; i < all.length; i++) {
            // The shift is computed while the padding spaces are still present and with dots
            // ignored, so rows align by their last column.
            shifts[i] = maxStrLength - all[i].replaceAll("\\.", "").length() + 1;
        }

        for(int i = 0; i < all.length; i++) {
            all[i] = all[i].replaceAll("\\s", "");
        }
        // Zeros trimmed from the operands are written back only after the shifts are fixed, so
        // they hang to the right of the aligned significant digits.
        for(int i = 0; i < zeros_in_v1; i++) {
            all[0] += "0";
        }
        for(int i = 0; i < zeros_in_v2; i++) {
            all[1] += "0";
        }

        // add missing "equal" shifts for each row to match up numbers markdown
        for(int i = 0; i < all.length - 1; i++) {
            // The total row keeps its shift because it already contains those zeros. For 1200 × 30
            // the total 36000 has length 5. "12" gets 5−2+1−3 = 1 and is drawn as "1200", and "3"
            // gets 2 and is drawn as "30", so 12, 3 and 36 all end in column 2.
            shifts[i] -= zerosTotal;
        }

        // handle result markdown if only 1 digit in 2nd number
        // than intermediate result rows should be joined
        if (numbers.size() == 1) {
            // hide last intermediate result pane,
            // because the markdown should be the same
            // and result row should be preserved
            all[all.length - 2] = all[all.length - 1];
            shifts[all.length - 2] = shifts[all.length - 1];
        }

        Task t = new Task();
        t.Height = summs.length + 3;
        t.Width = maxStrLength;
        t.Result = total.toPlainString();

        // add one raw of size 1 into which "×" and "+" are placed
        int TechLineInd = Math.min(shifts[0], shifts[1]);

        StringBuilder builder = new StringBuilder();
        int numIgnoredRows = 0;
        boolean needToAddPlusSign = true;
        int minShift = 0;
        for (int i = 0; i < all.length; i++) {
            // ignore zero rows among the intermediate results
            if  ((i != all.length-1) &&
                (i > 1 && all[i].equals("0"))) {
                // A zero partial product comes from a zero digit in the second factor. Skipping it
                // moves later rows up, hence the i - numIgnoredRows row index.
                numIgnoredRows++;
                continue;
            }
            if (i > 2 && minShift == 0) {
                // Remembers the first drawn row after the first partial product; the "+" is placed
                // left of it.
                minShift = i;
            }
            needToAddPlusSign = summs.length - numIgnoredRows > 1;
            // don't show the last line of summs rows
            if (i < all.length - 1 || needToAddPlusSign || summs.length-numIgnoredRows==0) {
                // The total row is drawn only when there are at least two partial products to add,
                // or when every partial product was zero. With a single partial product, the row
                // above already shows the total.
                builder.append(TextCommand.GetTextCommand(shifts[i], i-numIgnoredRows, all[i]));
                builder.append(' ');
            }
        }

        // draw the tech line
        builder.append(LineCommand.GetTextCommand(TechLineInd-1, 1, t.Width + 1 - Math.min(zeros_in_v1, zeros_in_v2), 1, "c1"));
        builder.append(' ');
        // draw the "×" sign
        builder.append(SymbolCommand.GetTextCommand(TechLineInd-1, 0.5f, '×', "c1"));

        // if we have at least 2 lines of incomplete results -> add them up with "+" sign
        if (needToAddPlusSign) {
            // add "+" sign to the last line in result string
            builder.append(' ');
            // y 2.5 puts the sign between the first and second partial product rows.
            builder.append(SymbolCommand.GetTextCommand(shifts[minShift]-1, 2.5f, '+', "c1"));

            // add line under "summs" for adding them up
            builder.append(' ');
            // The line uses the row index of the last drawn partial product, which has moved up by
            // the number of skipped rows.
            builder.append(LineCommand.GetTextCommand(0, t.Height-2-numIgnoredRows, t.Width+1, t.Height-2-numIgnoredRows, "c1"));
        }

        t.Data = builder.toString();

        // don't count ignored lines
        t.Height -= numIgnoredRows;
        // Width grows by one only after the commands above have used the narrower value.
        t.Width += 1;

        return t;
    }

    /**
     * Long division on the scaled integer operands, laid out in DEFAULT, ENGLISH or GERMAN style.
     * A repeating part of the fraction is marked once it is found.
     */
    Task SolveDiv(BigDecimal v1, BigDecimal v2) {

        Style s = getDivisionStyle();

        // result
        Task t = new Task();

        if (v2.compareTo(BigDecimal.ZERO) == 0) {
            t.Height = 1;
            String data = v1.toPlainString() + "÷" + v2.toPlainString() + "=" + Host.getString(R.string.error);
            t.Data = TextCommand.GetTextCommand(0, 0, data);
            t.Result = "";
            t.Width = data.length();
            return t;
        }

        Num num1 = new Num(v1);
        Num num2 = new Num(v2);

        boolean div_up_to_integer = false;

        // if we are in the "%" mode, then set 0 length of float part
        if (OperationType == DivDialog.OperationType.MOD) {
            DivisionPrecision = 0;
        }

        // Operands from Solve are non-negative, so FLOOR just drops extra digits. For example, 10
        // ÷ 3 with precision 5 gives 3.33333.
        BigDecimal rounded_total = v1.divide(v2, DivisionPrecision, RoundingMode.FLOOR);

        // A quotient that floors to zero, such as 1 ÷ 3 in MOD mode, is shown as a single "=0"
        // row.
        if (rounded_total.compareTo(BigDecimal.ZERO) == 0) {
            t.Height = 1;
            String data = v1.toPlainString() + "÷" + v2.toPlainString() + "=" + "0";
            t.Data = TextCommand.GetTextCommand(0, 0, data);
            t.Result = "0";
            t.Width = data.length();
            return t;
        }

        if (num2.isFloat() || num1.isFloat()) {
            div_up_to_integer = true;
        }

        // for instance 2,53 ÷ 0,5 -->   253 ÷ 50
        int maxPow = Math.max(num1.Pow, num2.Pow);
        // Scaling both operands by the same power leaves the quotient unchanged, so rounded_total
        // still fits the integer walk below.
        BigDecimal NumOneToSmallestInt = BigDecimal.TEN.pow(maxPow);

        // string representation of the 1st number divided by the equation
        BigDecimal v1ToConvert = v1.multiply(NumOneToSmallestInt);
        // Going through BigInteger drops the scale, so toPlainString has no ".00" tail.
        v1ToConvert = new BigDecimal(v1ToConvert.toBigInteger());
        // 2nd number also being converted into least possible integer relative to the 1st
        BigDecimal v2NormalisedInt = v2.multiply(NumOneToSmallestInt);
        v2NormalisedInt = new BigDecimal(v2NormalisedInt.toBigInteger());

        // whether the total is integer
        boolean isIntTotal = !isFloat(rounded_total);
        String num0ToDiv = v1ToConvert.toPlainString();
        BigDecimal original0NumToDiv = new BigDecimal(num0ToDiv);

        Pattern pattern = Pattern.compile("(0*)\\d+");
        Matcher matcher = pattern.matcher(rounded_total.toPlainString().replaceAll("\\D", ""));
        int zerosInTotal = 0;
        if (matcher.matches()) {
            // Counts the leading zeros among the quotient digits. For example, 0.05000 gives
            // "005000" and 2. That many zeros are added to the dividend so the walk has digits for
            // them.
            zerosInTotal = matcher.group(1).length();
        }
        if (zerosInTotal > 0) {
            num0ToDiv += ".";
            for (int i = 0; i < zerosInTotal; i++) {
                num0ToDiv += "0";
            }
        }

        // if numbers are floating -> change an offset (scale)
        int addRows = div_up_to_integer ? 2 : 0;
        int addLeftLetters = 0;
        int addTopRows = 0;

        // the English style places the divisor to the left of the dividend
        if (s == Style.ENGLISH) {
            // The divisor is written left of the dividend, so everything after it moves right by
            // its length. The quotient takes one row above the dividend.
            addLeftLetters = v2NormalisedInt.toPlainString().length();
            addTopRows = 1;
        }


        // save all the text to a single string
        // and later feed it to the Task object
        StringBuilder sb = new StringBuilder();


        // add dividend
        sb.append(TextCommand.GetTextCommand(1 + addLeftLetters, addRows + addTopRows, num0ToDiv));
        sb.append(' ');

        // if total is a multiplier of 0.1, 0.01, ...
        // then get rid of them to a make total look nice (e.g. 1, 2, 3, ...)
        String normalisedTotal = rounded_total.toPlainString();
        // change normalised total only if integer
        if (isIntTotal) {
            // An integral quotient still carries DivisionPrecision zeros, e.g. 4.00000; Num
            // reduces it to "4".
            normalisedTotal = new Num(rounded_total).N.toString();
        }
        t.Result = normalisedTotal;

        String num0_string = num0ToDiv.replaceAll("\\D", "");
        String total_string = normalisedTotal.replaceAll("\\D", "");
        BigDecimal current_mod = BigDecimal.ZERO;
        // need_i bounds how many quotient digits are walked. Below 1 it counts the digits of the
        // quotient without trailing zeros and without the dot: 0.25000 becomes "0.25", which gives
        // 3 (0, 2, 5). It is later cut short to end a repeating part, and it is also used to trim
        // the total.
        int need_i = rounded_total.compareTo(BigDecimal.ONE) < 0
                ? rounded_total.toPlainString().replaceAll("0+$", "").length()-1
                : (new Num(rounded_total)).N.toString().length() + 1;

        if (div_up_to_integer) {

            sb.append(TextCommand.GetTextCommand(1, 0, v1.toPlainString() + "÷" + v2.toPlainString() + "=" + original0NumToDiv.toPlainString() + "÷" + v2NormalisedInt.toPlainString()));
            sb.append(' ');

        }


        // set open symbol and the integer's length of dividend
        if (s == Style.ENGLISH) {

            sb.append(TextCommand.GetTextCommand(1, addRows + addTopRows, v2NormalisedInt.toPlainString()));
            sb.append(' ');

            sb.append(LineCommand.GetTextCommand(1 + addLeftLetters, addRows + addTopRows - 1, 1+addLeftLetters, addRows + addTopRows, "c1"));
            sb.append(' ');

        } else if (s == Style.GERMAN) {

            sb.append(TextCommand.GetTextCommand(num0_string.length() + 1, addRows, "÷" + v2NormalisedInt.toPlainString()));
            sb.append(' ');

        } else {

            sb.append(TextCommand.GetTextCommand(num0_string.length() + 1, addRows,  v2NormalisedInt.toPlainString()));
            sb.append(' ');

            sb.append(LineCommand.GetTextCommand(num0_string.length() + 1, addRows - 1, num0_string.length() + 1, addRows + 1, "c1"));
            sb.append(' ');

        }

        int digitInd = 0;
        // current row of the long division steps
        int rowInd = 0;
        int finit_units_len = 0;
        DetectPattern p = new DetectPattern();
        // ind of the last digit of the integer part of the total
        int NInt_ind = rounded_total.toBigInteger().toString().length()-1;
        // lengths and starts of the intermediate rows, used to highlight a repeating part
        ArrayList<Integer> totals_rows_shifts = new ArrayList<>();
        ArrayList<Integer> totals_rows_starts = new ArrayList<>();
        ArrayList<Integer> zeros_num = new ArrayList<>(); zeros_num.add(0);
        for (int i = 0; i < need_i && total_string.length() > i; i++) {

            int current_num = Character.getNumericValue(total_string.charAt(i));
            if (current_num == 0) {
                // zeros_num holds run lengths of zero digits, and its last entry counts the zeros
                // after the latest nonzero digit. Zero digits draw no step.
                zeros_num.set(zeros_num.size()-1, zeros_num.get(zeros_num.size()-1) + 1);
                continue;
            } else {
                zeros_num.add(0);
            }

            BigDecimal v2_big_i = v2NormalisedInt.multiply(new BigDecimal(current_num));

            // take more digits of the dividend until the part is big enough
            BigDecimal part = current_mod;
            int d = 0;
            // Brings down dividend digits, and zeros once the dividend is used up, until the part
            // can hold v2 × digit. d counts the digits taken.
            while (part.compareTo(v2_big_i)<0) {
                char currentChar = digitInd < num0_string.length() ? num0_string.charAt(digitInd) : '0';
                digitInd++;
                d++;
                part = new BigDecimal(part.toPlainString() + currentChar);
            }

            // set differentials
            String current_mod_string = part.toPlainString();
            String v2_i_string = v2_big_i.toPlainString();

            // look for a repeating part in the fractional digits of the total
            if (i > NInt_ind) {
                // A nonzero result is used as the length, in quotient digits, of the repeating
                // part.
                finit_units_len = p.Next(new BigInteger(current_mod_string));
                if (finit_units_len != 0) {
                    // Every drawn step takes two rows (part and product), so a step index is the
                    // row index halved.
                    int rowsBack = finit_units_len * 2;
                    int row_ind = (rowInd - rowsBack) / 2;
                    int y = rowInd + addRows;
                    // highlight the row where the repeating part starts
                    sb.insert(0, ColorFillCommand.GetTextCommand(totals_rows_starts.get(row_ind) + addLeftLetters, y - rowsBack + addTopRows, totals_rows_starts.get(row_ind) + totals_rows_shifts.get(row_ind) + addLeftLetters, y - 1 - rowsBack + addTopRows, "c2") + " ");
                    // The digits just brought down are given back, so the cut-off step is not
                    // counted as consumed.
                    digitInd -= d;
                    // highlight the row where the repetition is found
                    int x2 = digitInd + 1;
                    sb.insert(0, ColorFillCommand.GetTextCommand(x2 - current_mod.toPlainString().length() + addLeftLetters, y + addTopRows, x2 + addLeftLetters, y - 1 + addTopRows, "c2") + " ");
                    int end_ind = 0;
                    if (finit_units_len > 0) {
                        // Zero digits skipped inside the period are added to its drawn length.
                        // end_ind extends the cut by the extra zeros of the newer run.
                        int zerosDiff = zeros_num.get(zeros_num.size()-2) - zeros_num.get(zeros_num.size()-finit_units_len-2);
                        end_ind = zerosDiff < 0 ? 0 : zerosDiff;
                        int border = zeros_num.size() - finit_units_len - 1;
                        for (int k = border; k < zeros_num.size()-1; k++) {
                            finit_units_len += zeros_num.get(k);
                        }
                    }
                    // need_i is cut so the total ends where the repetition was found, and the walk
                    // stops.
                    need_i = i - d + 1 + end_ind;
                    break;
                }
            }

            if (s == Style.DEFAULT) {
                sb.append(SymbolCommand.GetTextCommand(digitInd - current_mod_string.length(), rowInd + addRows + 0.5f, '–', "c1"));
                sb.append(' ');
            }

            // add zeros before current_mod_string if necessary
            // to fit markdown
            for (int j = 1; j < d && rowInd != 0; j++) {
                // BigDecimal drops leading zeros, so a part built from "0" and brought-down digits
                // is padded back to the product's width to keep the columns.
                if (current_mod_string.length() < v2_i_string.length()) {
                    current_mod_string = "0" + current_mod_string;
                }
            }

            if (rowInd != 0) {
                int x = 1 + digitInd;
                int y = rowInd - 1 + addRows + addTopRows;
                sb.append(LineCommand.GetTextCommand(x - d + addLeftLetters, y, x - 1 + addLeftLetters, y, "c1"));
                sb.append(' ');
            }

            int right = 1 + digitInd;
            totals_rows_shifts.add(current_mod_string.length());
            // Starts and widths are recorded per step so a repeating part can later be highlighted
            // by step index.
            totals_rows_starts.add(right - current_mod_string.length());
            // insert sigma string into a string builder
            sb.append(TextCommand.GetTextCommand(right - current_mod_string.length() + addLeftLetters, rowInd + addRows + addTopRows, current_mod_string));
            sb.append(' ');
            rowInd++;

            // insert multiplier string into a string builder
            sb.append(TextCommand.GetTextCommand(right - v2_i_string.length() + addLeftLetters, rowInd + addRows + addTopRows, v2_i_string));
            sb.append(' ');
            rowInd++;

            // insert considered interval into a string builder
            int lineY = rowInd - 1 + addRows + addTopRows;
            sb.append(LineCommand.GetTextCommand(right - part.toPlainString().length() + addLeftLetters, lineY, right + addLeftLetters, lineY, "c1"));
            sb.append(' ');

            // The difference becomes the start of the next part.
            current_mod = part.subtract(v2_big_i);
        }

        // ----------- draw total ----------------

        // truncate zeros
        int dInd = normalisedTotal.length() > need_i+1 ? need_i + 1 : normalisedTotal.length();
        // Keeps only the walked digits plus the dot.
        normalisedTotal = normalisedTotal.substring(0, dInd);

        // shift of the total when it starts with "0."
        int total_right_shift = normalisedTotal.contains(".") && (rounded_total.compareTo(BigDecimal.ONE) < 0) ? 1 : 0;

        if (s == Style.ENGLISH) {

            // draw total string
            sb.append(TextCommand.GetTextCommand(1 + addLeftLetters + totals_rows_shifts.get(0) - 1 - total_right_shift, addRows, normalisedTotal));
            sb.append(' ');

            sb.append(LineCommand.GetTextCommand(1 + addLeftLetters, addRows + 0, 1 + addLeftLetters + totals_rows_shifts.get(0) + normalisedTotal.length()-1, addRows + 0, "c1"));
            sb.append(' ');

        } else if (s == Style.GERMAN) {

            sb.append(TextCommand.GetTextCommand(1 + num0_string.length() + v2NormalisedInt.toPlainString().length() + 1, addRows, "=" + normalisedTotal));
            sb.append(' ');

        } else {

            sb.append(TextCommand.GetTextCommand(1 + num0_string.length(),  addRows + 1, normalisedTotal));
            sb.append(' ');

            sb.append(LineCommand.GetTextCommand(1 + num0_string.length(), addRows, 1 + num0_string.length() + need_i, addRows, "c1"));
            sb.append(' ');

        }

        // brackets etc...
        if (finit_units_len != 0) {
            // add line above
            if (s == Style.ENGLISH) {
                int newX2 = totals_rows_shifts.get(0) + 1 + addLeftLetters - 2 - total_right_shift + normalisedTotal.length();
                int newX1 = newX2 - finit_units_len;
                int newY = addRows;
                sb.append(LineCommand.GetTextCommand(newX1, newY - 1, newX2, newY - 1, "c1"));
                sb.append(' ');
            } else if (s == Style.GERMAN) {
                int newX1 = 1 + num0_string.length() + v2NormalisedInt.toPlainString().length() - finit_units_len + normalisedTotal.length() + 1;
                int newX2 = 1 + num0_string.length() + v2NormalisedInt.toPlainString().length() + normalisedTotal.length() + 1;
                int curLine = addRows;
                sb.append(LineCommand.GetTextCommand(newX1, curLine-1, newX2, curLine-1, "c1"));
                sb.append(' ');
            } else {
                int dY = 1;
                float leftBracketX = 1 + num0_string.length() + normalisedTotal.length()-1 - 0.38f;
                float rightBracketX = 1 + num0_string.length() - finit_units_len + normalisedTotal.length()-1 - 0.35f;
                sb.append(SymbolCommand.GetTextCommand(leftBracketX, addRows+dY, ')', "c3"));
                sb.append(' ');
                sb.append(SymbolCommand.GetTextCommand(rightBracketX, addRows+dY, '(', "c3"));
                sb.append(' ');
            }
        }


        // calculate the remainder
        String modToPlainString = current_mod.toPlainString();

        // add other "untouched" digits
        if (digitInd < num0_string.length())  {
            String remaining_untouched_string = num0_string.substring(digitInd, num0_string.length());

            if (current_mod.compareTo(BigDecimal.ZERO) == 0) {
                // With no remainder, trailing zeros of the untouched dividend digits are dropped.
                remaining_untouched_string = remaining_untouched_string.replaceAll("0+$", "");
            }

            modToPlainString += remaining_untouched_string;
            digitInd += remaining_untouched_string.length();
        }

        // The "r…" remainder is written only for an integral quotient, and only in English and
        // German styles.
        if (isIntTotal && !modToPlainString.equals("0")) {
            // draw "remainder" string
            if (s == Style.ENGLISH) {

                sb.append(TextCommand.GetTextCommand(1 + addLeftLetters + totals_rows_shifts.get(0) - 1 - total_right_shift + normalisedTotal.length(), addRows, "r" + modToPlainString));
                sb.append(' ');

            } else if (s == Style.GERMAN) {

                sb.append(TextCommand.GetTextCommand(1 + num0_string.length() + v2NormalisedInt.toPlainString().length() + 1 + normalisedTotal.length() + 1, addRows + 0, "r" + modToPlainString));
                sb.append(' ');

            }

        }

        // draw final tech line
        int lastX = digitInd + 1;
        int lastLineY = rowInd - 1 + addRows + addTopRows;
        sb.append(LineCommand.GetTextCommand(lastX - modToPlainString.length() + addLeftLetters, lastLineY, lastX + addLeftLetters, lastLineY, "c1"));
        sb.append(' ');
        // add remaining string (in case of 2800 ÷ 1235)
        sb.append(TextCommand.GetTextCommand(lastX - modToPlainString.length() + addLeftLetters, rowInd + addRows + addTopRows, modToPlainString));

        rowInd++;

        // create task
        t.Data = sb.toString();
        t.Height = rowInd + addRows;

        if (s == Style.GERMAN) {
            t.Width = 1 + num0_string.length() + v2NormalisedInt.toPlainString().length() + normalisedTotal.length() + modToPlainString.length() + 2;
        } else if (s == Style.ENGLISH) {
            t.Width = 1 + num0_string.length() + need_i + modToPlainString.length();
        } else {
            t.Width = 1 + num0_string.length() + need_i;
        }

        // English style adds one row for the quotient above the dividend.
        t.Height += s == Style.ENGLISH ? 1 : 0;

        return t;
    }

    enum Style {
        DEFAULT, ENGLISH, GERMAN
    }

    private Style getDivisionStyle() {

        Style result = Style.DEFAULT;

        Locale l = Host.getResources().getConfiguration().locale;

        // determine correct type of markdown depending on the language
        String language = l.getLanguage().toLowerCase();
        // contains is used on the language code. Any language not listed gives DEFAULT.
        if (language.contains("en") || language.contains("ja") || language.contains("th") || language.contains("zh") || language.contains("ko")) {
            result = Style.ENGLISH;
        } else if (language.contains("de")) {
            result = Style.GERMAN;
        }

        String countryCode = l.getCountry().toLowerCase();
        String[] brackets_less_countries = new String[] {"br", "py", "ve", "uy", "co", "es", "it", "fr", "pt", "lt", "ro", "tr", "gr", "be", "ua", "ru", "ir", "mn"};
        String[] english_coma_style_countries = new String[] {"mx", "us", "gb", "cn", "jp", "in"};
        String[] normal_de_countries = new String[] {"de", "dk", "no", "mk", "pl", "hr", "si", "hu", "cz", "sk", "vn", "rs", "nl"};

        // Country lists override the language. They are checked in this order, and the first hit
        // returns.
        for (String code : brackets_less_countries) {
            if (code.equals(countryCode)) {
                result = Style.DEFAULT;
                return result;
            }
        }

        for (String code : english_coma_style_countries) {
            if (code.equals(countryCode)) {
                result = Style.ENGLISH;
                return result;
            }
        }

        for (String code : normal_de_countries) {
            if (code.equals(countryCode)) {
                result = Style.GERMAN;
                return result;
            }
        }

        // This is reached only when the country is in none of the lists. Locale.equals compares
        // language, country and variant, so only these exact locales match.
        if (l.equals(Locale.CANADA_FRENCH)) {
            result = Style.DEFAULT;
        } else if (l.equals(Locale.CANADA)) {
            result = Style.ENGLISH;
        }

        return result;
    }

    Task SolveAddOrSub(BigDecimal v1, BigDecimal v2, boolean isAdd) {

        Task t = new Task();

        // Subtraction may give a negative total; normaliseStrings turns its sign into a dash.
        BigDecimal total = isAdd ? v1.add(v2) : v1.add(v2.negate());
        String[] all = new String[] { v1.toPlainString(), v2.toPlainString(), total.toPlainString() };

        // Taken before the dots are added; getStringMaxLength ignores dots in any case.
        int strMaxLength = getStringMaxLength(all);

        // add point to integers
        all = AddDotIfNecessary(all);

        // indent strings to make dots lay along one line
        int[] dotIndents = alignStringsByDot(all);

        // replace minus signs and drop trailing dots
        all = normaliseStrings(all);

        // add One because of existing dot will be removed
        t.Width = strMaxLength + 1;
        t.Height = dotIndents.length;
        t.Result = total.toPlainString();

        // build drawing commands for the operands, the result, the line and the sign
        StringBuilder sb = new StringBuilder();
        // Rows start one column right of the dot alignment, because column 0 holds the sign.
        sb.append(TextCommand.GetTextCommand(dotIndents[0]+1, 0, all[0])); sb.append(' ');
        sb.append(TextCommand.GetTextCommand(dotIndents[1]+1, 0 + 1, all[1])); sb.append(' ');
        sb.append(TextCommand.GetTextCommand(dotIndents[2]+1, 0 + 1 + 1, all[2])); sb.append(' ');
        sb.append(LineCommand.GetTextCommand(0, 0 + 1, t.Width, 0 + 1, "c1")); sb.append(' ');
        // y 0.5 puts the sign between the two operand rows.
        sb.append(SymbolCommand.GetTextCommand(0, 0.5f, isAdd ? '+' : '–', "c1"));
        t.Data = sb.toString();

        return t;
    }


    // replace minus signs with dashes and drop trailing dots
    public static String[] normaliseStrings(String... args) {
        String[] mass = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            // change "minus" negative sign to "dash" one
            mass[i] = args[i].replace('−', '–');
            mass[i] = mass[i].replace('-', '–');
            // Each string must be non-empty, because its last character is read.
            if (mass[i].charAt(mass[i].length()-1)=='.') {
                mass[i] = mass[i].substring(0, mass[i].length()-1);
            }
        }
        return mass;
    }

    // pass an array of strings with numbers
    // get an array with int indents in order to align strings by DOT
    public static int[] alignStringsByDot(String... args) {
        // save the output array
        int[] result = new int[args.length];
        // number of elements before a dot
        int maxLengthBeforeDot = 0;
        for (String str : args) {
            // left part of the string
            String value = str.split("\\.")[0];
            if (value.length() > maxLengthBeforeDot) {
                maxLengthBeforeDot = value.length();
            }
        }
        for (int i = 0; i < args.length; i++) {
            // indent = maximum - current LEFT
            result[i] = maxLengthBeforeDot - args[i].split("\\.")[0].length();
        }
        return result;
    }


    /**
     * Dots are not counted in the result; for example, "12.5" gives 3.
     */
    public static int getStringMaxLength(String... args) {
        int result = 0;
        for(String current : args) {
            if (current.length() > result) {
                result = current.replaceAll("\\.", "").length();
            }
        }
        return result;
    }

    // returns true if the value has a fractional part
    public static boolean isFloat(BigDecimal value) {
        return (new Num(value)).Pow != 0;
    }

    // returns number of digits in floating point
    public static int maxPrecision(BigDecimal value) {
        BigDecimal fractionalPart = value.subtract(new BigDecimal(value.toBigInteger()));
        // Subtracting 2 drops the "0."; for example, 3.25 leaves 0.25, which gives 2.
        int result = fractionalPart.toPlainString().length() - 2;
        return result;
    }


    // delete trailing zeros of an integer value, e.g. 1200 -> 12
    public static BigDecimal TrimZeros(BigDecimal value) {

        if (value.compareTo(BigDecimal.ZERO) == 0) {
            return value;
        }

        // if value is like 4,23, 1200.25 etc...
        if ((new Num(value)).Pow > 0) {
            return value;
        }

        boolean finished = false;

        // Divides by ten while the last integer digit is 0; for example, 1200 becomes 120 and then
        // 12.
        while (!finished) {
            finished = !value.toBigInteger().mod(BigInteger.TEN).equals(BigInteger.ZERO);
            if (!finished) value = value.divide(BigDecimal.TEN);
        }

        return value;
    }


    public static String[] AddDotIfNecessary(String... args) {
        String[] mass = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            mass[i] = args[i].replace(',', '.');
            // The trailing dot lets alignStringsByDot treat integers like decimals;
            // normaliseStrings removes it again. Commas become dots first.
            if (!mass[i].contains(".")) {
                mass[i] += ".";
            }
        }
        return mass;
    }


    /**
     * Splits a value into N × 10^-Pow with the smallest such Pow.
     */
    public static class Num {
        public final BigDecimal Value;
        public final int Pow;
        public final BigInteger N;
        public Num(BigDecimal value) {
            Value = value;
            int pow = 0;
            // Pow is the smallest power of ten that makes the value whole, found by truncating
            // value·10^pow and comparing it back. For example, 2.530 gives Pow 2 and N 253, and
            // 12.00 gives Pow 0 and N 12.
            while ((new BigDecimal(Value.multiply(BigDecimal.TEN.pow(pow)).toBigInteger())).divide(BigDecimal.TEN.pow(pow)).compareTo(Value) != 0) {
                pow++;
            }
            Pow = pow;
            N = Value.multiply(BigDecimal.TEN.pow(Pow)).toBigInteger();
        }
        public ArrayList<Integer> GetNumbersList() {
            // Splitting at non-word-boundaries yields one digit per element. The list is reversed
            // so the least significant digit comes first; for example, N=340 gives [0, 4, 3].
            String[] result = N.toString().replaceAll("\\D", "").split("\\B");
            ArrayList<Integer> ltr = new ArrayList<>(result.length);
            for (int i = 0; i < result.length; i++) {
                ltr.add(Character.getNumericValue(result[i].charAt(0)));
            }
            Collections.reverse(ltr);
            return ltr;
        }
        public boolean isFloat() {
            return Pow > 0;
        }
    }


}
