/*
 * Checks the solver's result layout, input handling and thread setting: eigenvalues in slot 0 in
 * ascending order, eigenvectors stored column-wise as real and imaginary parts in slots 1 and 2,
 * NaN input reported with LAPACK's parameter number, and the OpenBLAS thread count after
 * setThreadCount.
 */
package dalvaRex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.bytedeco.openblas.global.openblas;
import org.junit.Test;

public class HermitianSolverTest {

    @Test
    public void decompositionGivesAscendingEigenvaluesAndUnitEigenvectors() {
        double[][] re = {{2, 1, 0}, {1, 3, 0.5}, {0, 0.5, 1}};
        // The imaginary part is antisymmetric with a zero diagonal, so re + i·im is Hermitian and
        // its eigenvalues are real.
        double[][] im = {{0, 1, -2}, {-1, 0, 0.5}, {2, -0.5, 0}};
        Object[] result = HermitianSolver.computeSpectralDecomposition(re, im);
        double[] w = (double[]) result[0];
        double[][] vr = (double[][]) result[1];
        double[][] vi = (double[][]) result[2];

        for (int k = 0; k < 3; k++) {
            if (k > 0) assertTrue(w[k - 1] <= w[k]);
            double norm = 0;
            for (int i = 0; i < 3; i++) {
                double sr = 0, si = 0;
                for (int j = 0; j < 3; j++) {
                    // Expands (re + i·im)(vr + i·vi) into real part re·vr − im·vi and imaginary
                    // part re·vi + im·vr, accumulating row i of A times column k.
                    sr += re[i][j] * vr[j][k] - im[i][j] * vi[j][k];
                    si += re[i][j] * vi[j][k] + im[i][j] * vr[j][k];
                }
                // Column k must satisfy A·v = w[k]·v in both the real and imaginary parts.
                assertEquals(w[k] * vr[i][k], sr, 1e-9);
                assertEquals(w[k] * vi[i][k], si, 1e-9);
                norm += vr[i][k] * vr[i][k] + vi[i][k] * vi[i][k];
            }
            // Each eigenvector has unit length, with |v|² summed over both parts.
            assertEquals(1, norm, 1e-9);
        }
    }

    @Test
    public void nanInUpperTriangleIsReportedAsIllegalParameter() {
        // The NaN sits above the diagonal at [0][1] and must surface as an
        // IllegalArgumentException whose message names LAPACK parameter 5.
        double[][] re = {{1, Double.NaN}, {0, 1}};
        double[][] im = {{0, 0}, {0, 0}};
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                () -> HermitianSolver.computeSpectralDecomposition(re, im));
        assertEquals("LAPACK parameter 5 had an illegal value.", e.getMessage());
    }

    @Test
    public void setThreadCountCapsOpenBlasThreads() {
        HermitianSolver.setThreadCount(1);
        assertEquals(1, openblas.blas_get_num_threads());
    }
}
