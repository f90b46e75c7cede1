/*
 * Builds the 2×2 Hermitian matrix [[2, 1−i], [1+i, 2]] from separate real and imaginary arrays,
 * decomposes it on one thread, and prints the eigenvalues and both eigenvector parts.
 */
import java.util.Arrays;

import dalvaRex.HermitianSolver;

public class Example {
    public static void main(String[] args) {
        HermitianSolver.setThreadCount(1);
        double[][] realPart = {{2, 1}, {1, 2}};
        double[][] imagPart = {{0, -1}, {1, 0}};
        // Slot 0 holds eigenvalues; slots 1 and 2 hold the real and imaginary eigenvector parts.
        Object[] result = HermitianSolver.computeSpectralDecomposition(realPart, imagPart);
        System.out.println("eigenvalues: " + Arrays.toString((double[]) result[0]));
        System.out.println("eigenvectors, real part: " + Arrays.deepToString((double[][]) result[1]));
        System.out.println("eigenvectors, imaginary part: " + Arrays.deepToString((double[][]) result[2]));
    }
}
