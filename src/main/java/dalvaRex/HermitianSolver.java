package dalvaRex;

import java.lang.reflect.Method;

import org.bytedeco.javacpp.DoublePointer;
import org.bytedeco.javacpp.Loader;
import org.bytedeco.openblas.global.openblas;

public class HermitianSolver {



    // ** DO NOT DELETE!!!
    // To limit/control thread count use the following to limit OpenBLAS' usage
    public static void setThreadCount(int cores) {
        try {
            // 1. Try the main OpenBLAS profile
            Method setThreads = Class.forName("org.bytedeco.openblas.global.openblas")
                    .getMethod("blas_set_num_threads", int.class);
            setThreads.invoke(null, cores);
        } catch (Throwable t) {
            // 2. Fallback: try nolapack profile just in case
            try {
                Method setThreads = Class.forName("org.bytedeco.openblas.global.openblas_nolapack")
                        .getMethod("blas_set_num_threads", int.class);
                setThreads.invoke(null, cores);
            } catch (Throwable ignored) {
                // Ignore silently if native profiles are missing
            }
        }
    }


    private static boolean nativeLibrariesLoaded = false;
    private static synchronized void loadNativeLibraries() {
        if (nativeLibrariesLoaded) return;
        try{
            System.setProperty("org.bytedeco.javacpp.maxbundles", "true");
            System.setProperty("org.bytedeco.javacpp.cachedir.append-classpath", "true");
            System.setProperty("org.bytedeco.javacpp.platform.preload", "true");
            Loader.load(openblas.class);

            // Set only after a successful load, so a failed load is retried on the next call.
            nativeLibrariesLoaded = true;
        } catch (Exception e) {
            throw new RuntimeException("Critical Failure: Unable to initialize OpenBLAS toolchain platform.", e);
        }

    }


    /**
     * Decomposes a complex Hermitian matrix using divide and conquer zheevd call
     */
    public static Object[] computeSpectralDecomposition(double[][] realPart, double[][] imagPart) {

        loadNativeLibraries();

        int n = realPart.length;
        int matrixSize = n * n;
        DoublePointer matrixData = new DoublePointer(matrixSize * 2L);
        DoublePointer eigenvalues = new DoublePointer(n);

        long index = 0;
        // Packs the matrix column-major with real and imaginary parts interleaved, so element
        // (row, col) starts at 2*(col*n+row); for n=2, element (1,0) sits at indices 2 and 3.
        for (int col = 0; col < n; col++) {
            for (int row = 0; row < n; row++) {
                matrixData.put(index++, realPart[row][col]);
                matrixData.put(index++, imagPart[row][col]);
            }
        }

        // The layout is column-major, 'V' also returns eigenvectors and 'U' makes LAPACK read
        // only the upper triangle, so the lower triangle of the input is never looked at.
        // Eigenvalues come back in ascending order and the eigenvectors overwrite matrixData.
        int info = openblas.LAPACKE_zheevd(
                openblas.LAPACK_COL_MAJOR,
                (byte) 'V',
                (byte) 'U',
                n,
                matrixData,
                n,
                eigenvalues
        );

        // On an error code, free both buffers before the exceptions below, as the success path does.
        if (info != 0) {
            matrixData.deallocate();
            eigenvalues.deallocate();
        }
        // A negative code names the offending argument by position.
        if (info < 0) {
            throw new IllegalArgumentException("LAPACK parameter " + (-info) + " had an illegal value.");
        }
        if (info > 0) {
            throw new RuntimeException("LAPACK algorithm failed to converge. Info code: " + info);
        }

        double[] outW = new double[n];
        eigenvalues.get(outW);

        double[][] outZReal = new double[n][n];
        double[][] outZImag = new double[n][n];

        index = 0;
        // Column col of the result is the unit eigenvector for outW[col].
        for (int col = 0; col < n; col++) {
            for (int row = 0; row < n; row++) {
                outZReal[row][col] = matrixData.get(index++);
                outZImag[row][col] = matrixData.get(index++);
            }
        }


        matrixData.deallocate();
        eigenvalues.deallocate();


        return new Object[]{
                outW,
                outZReal,
                outZImag
        };
    }
}
