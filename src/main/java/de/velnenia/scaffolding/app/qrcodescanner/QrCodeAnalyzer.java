/*
 * Connects CameraX image analysis to a QrCodeScanner: each frame that the analysis use case
 * delivers is passed, together with the held scanner, to the static QrCodeScanner.analyzeFrame.
 */
package de.velnenia.scaffolding.app.qrcodescanner;

import android.util.Size;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;

public final class QrCodeAnalyzer implements ImageAnalysis.Analyzer {
  public final QrCodeScanner scanner;

  public QrCodeAnalyzer(QrCodeScanner scanner) {
    this.scanner = scanner;
  }

  @Override
  public Size getDefaultTargetResolution() {
    // Delegates only to the interface default, so the target resolution stays whatever CameraX
    // proposes.
    return ImageAnalysis.Analyzer.super.getDefaultTargetResolution();
  }

  @Override
  public final void analyze(ImageProxy imageProxy) {
    QrCodeScanner.analyzeFrame(scanner, imageProxy);
  }
}
