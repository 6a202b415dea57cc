package de.velnenia.scaffolding.app.qrcodescanner;

import android.util.Size;

import androidx.camera.core.l0_2;
import androidx.camera.core.m0_2;
import androidx.camera.core.m1_2;

public final class QrCodeAnalyzer implements m0_2.a_2 {
  public final QrCodeScanner scanner;

  public QrCodeAnalyzer(QrCodeScanner scanner) {
    this.scanner = scanner;
  }

  @Override
  public Size a() {
    return l0_2.a(this);
  }

  @Override
  public final void b(m1_2 imageProxy) {
    // Each frame goes straight to QrCodeScanner.analyzeFrame along with the scanner given at
    // construction.
    QrCodeScanner.analyzeFrame(scanner, imageProxy);
  }
}
