package andrei.brusentcov.schoolcalculator;

/**
 * The notebook as the settings dialog sees it.
 */
public interface INotebook extends IInteractive {
    void ClearHistory();
}
