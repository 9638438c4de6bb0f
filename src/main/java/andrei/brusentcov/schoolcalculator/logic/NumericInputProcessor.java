package andrei.brusentcov.schoolcalculator.logic;

/*
* Class responsible for processing numeric input
* parses next input char as valid part of calculation (first argument, operation, second argument)
* */
public class NumericInputProcessor {

    /**
     * Input starts empty; the state mirrors what input holds, which Backspace relies on when it
     * replays.
     */
    State CurrentState = State.Empty;
    enum State{
        Empty, //can be '.' or digit
        Symbol, //can be '.', digit or symbol
        Num1BeforePoint, Num1Point, Num1AfterPoit, //can be digit, '.' or symbol
        Num2BeforePoint, Num2Point, Num2AfterPoit //can be digit, '.', '=' or symbol
    }
    //performs action when certain events happens
    public interface IFeedback {
        /*
        * called after user pressed operation sign while second argument is entered
        * */
        String onOperation(String currentValue);
        /*
        * called after user pressed '='
        * */
        String onSolve(String input);
    }
    final IFeedback feedback;

    StringBuilder input = new StringBuilder();

    public NumericInputProcessor(IFeedback feedback) {
        this.feedback = feedback;
    }

    /**
     * process next input char
     * also performs removal cells if 'C' and 'E' char are being processed
     * (they are not digits are are not added to input string)
     */
    public void Next(char s) {
        // Erase and Backspace run before the switch; 'E' and 'C' match no case, so they change
        // input only through these calls.
        Erase(s);

        Backspace(s);

        switch (CurrentState){

            case Empty:
                // A leading '.' is stored as the pair "0.", so pressing '.' first gives "0.".
                if(s == '.') {
                    input.append('0');
                    input.append('.');
                    CurrentState = State.Num1Point;
                }
                else if(Character.isDigit(s)) {
                    input.append(s);
                    CurrentState = State.Num1BeforePoint;
                }
                break;
            case Num1BeforePoint:
                if(s == '.'){
                    input.append('.');
                    CurrentState = State.Num1Point;
                }
                else if(Character.isDigit(s)) {
                    input.append(s);
                }
                else if(isSymbol(s)){
                    input.append(s);
                    CurrentState = State.Symbol;
                }
                break;
            case Num1Point:
                if(Character.isDigit(s)) {
                    input.append(s);
                    CurrentState = State.Num1AfterPoit;
                }
                else if(isSymbol(s)){
                    // A dangling point is dropped before the operator: "5." then '+' gives "5+".
                    input.deleteCharAt(input.length()-1);
                    input.append(s);
                    CurrentState = State.Symbol;
                }
                break;
            case Num1AfterPoit:
                if(Character.isDigit(s)) {
                    input.append(s);
                }
                else if(isSymbol(s)){
                    input.append(s);
                    CurrentState = State.Symbol;
                }
                break;
            case Symbol:
                if(s == '.') {
                    input.append('0');
                    input.append('.');
                    CurrentState = State.Num2Point;
                }else if(Character.isDigit(s)) {
                    input.append(s);
                    CurrentState = State.Num2BeforePoint;
                } else if(isSymbol(s)){
                    // A second operator replaces the first: "5+" then '×' gives "5×".
                    input.deleteCharAt(input.length()-1);
                    input.append(s);
                }
                break;
            case Num2BeforePoint:
                if(s == '.'){
                    input.append('.');
                    CurrentState = State.Num2Point;
                }
                else if(Character.isDigit(s)) {
                    input.append(s);
                }
                else if(isSymbol(s)){
                    Num2Symbol(s);
                }
                else if(s == '='){
                    Solve();
                }
                break;
            case Num2Point:
                if(Character.isDigit(s)) {
                    input.append(s);
                    CurrentState = State.Num2AfterPoit;
                }
                else if(isSymbol(s)){
                    Num2Symbol(s);
                }
                else if(s == '='){
                    Solve();
                }
                break;
            case Num2AfterPoit:
                if(Character.isDigit(s)) {
                    input.append(s);
                    CurrentState = State.Num2AfterPoit;
                }
                else if(isSymbol(s)){
                    Num2Symbol(s);
                }
                else if(s == '='){
                    Solve();
                }
                break;
        }
    }

    /*
    * clears the whole input
    * */
    private void Erase(char s) {
        if(s == 'E') {
            CurrentState = State.Empty;
            input.setLength(0);
        }
    }

    // removes last char and replays the rest of the input to restore the state
    private void Backspace(char s) {
        // Only fires on non-empty input; 'C' on empty input does nothing.
        if(s == 'C' && input.length() > 0) {
            CurrentState = State.Empty;
            // A trailing '.' after a lone '0' is removed together with that '0', matching the "0."
            // pair added for a leading point; typed input never starts with '.', so two chars exist.
            if(input.charAt(input.length()-1) == '.' && input.charAt(input.length()-2) == '0'
                    && (input.length() < 3 || !Character.isDigit(input.charAt(input.length()-3))))
                input.deleteCharAt(input.length() - 1);

            input.deleteCharAt(input.length()-1);
            // Replays the remaining chars through Next from Empty to recompute the state, e.g.
            // "12+3" loses '3' and replays to "12+" in Symbol.
            char[] in = input.toString().toCharArray();
            input.setLength(0);
            for(char c: in){
                Next(c);
            }
        }
    }

    public int getLength() {
        return input.length();
    }

    @Override
    public String toString() {
        return input.toString();
    }

    /**
     * The value returned by onSolve is not used; input is cleared and entry restarts from Empty.
     */
    private void Solve() {
        feedback.onSolve(input.toString());
        input.setLength(0);
        CurrentState = State.Empty;
    }

    /**
     * Chains operations: "12+3" then '×' asks onOperation for the current value, and a result such
     * as "15" continues as "15×".
     */
    private void Num2Symbol(char s) {
        String result = feedback.onOperation(input.toString());
        // A null or empty result, or one containing ASCII '-', clears input instead; the
        // subtraction key itself is '–', not '-'.
        if(result != null && result.length() > 0 && !result.contains("-")) {
            input.setLength(0);
            input.append(result);
            input.append(s);
            CurrentState = State.Symbol;
        }else{
            input.setLength(0);
            CurrentState = State.Empty;
        }
    }

    /**
     * Operators are '+' and the Unicode signs '–', '×' and '÷'; ASCII '-', '*' and '/' do not
     * count.
     */
    static boolean isSymbol(char c) {
        return c == '+' || c == '–' || c == '×' || c== '÷';
    }
}
