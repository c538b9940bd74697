package unnamed;

import java.util.Arrays;

/**
 * Polynomial over a GaloisField, coefficients from the highest degree down. Leading zeros are
 * dropped, so the length is the degree plus one and the zero polynomial is {0}.
 */
public final class Polynomial {
    public final GaloisField field;
    public final int[] coefficients;

    public Polynomial(GaloisField field, int[] coefficients) {
        this.field = field;
        int first = 0;
        // Stops at the last coefficient, so an all-zero array keeps one 0.
        while (first < coefficients.length - 1 && coefficients[first] == 0) {
            ++first;
        }
        // When nothing was dropped, this keeps the caller's own array, so a later change to that
        // array shows up here.
        this.coefficients = first == 0 ? coefficients : Arrays.copyOfRange(coefficients, first, coefficients.length);
    }
}
