/*
 * Displays a PDF whose URL comes in the "PDF_VIEWER_INFORMATION" bundle, caching downloaded files
 * in a PdfList folder. onCreate chooses the cache folder and empties it when it holds more than 10
 * files. It then loads the file straight from the cache if a file with the URL's name is there;
 * otherwise it starts a FileLoader and loads the file from its completion listener. Closing
 * through the button or the back key interrupts any running download before finishing with a fade.
 */
package cts.Joyphilippines.app;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;

/**
 * @Comment : PDF 뷰어 클래스
 */

public class PdfViewerActivity extends AppCompatActivity {

    GlobalApplication globalApplication;
    /**
     * The file name taken from this URL is the cache key, used for both the lookup and the
     * download target.
     */
    String pdfUrl = "";
    String cacheSavePath = "";
    public ProgressBar progressBar;
    /**
     * Stays null on a cache hit, which is why the close and back paths check it before
     * interrupting.
     */
    FileLoader fileLoader = null;
    Library library = null;
    Utility utility = null;

    ImageView closeImageView;
    TextView titleTextView;
    PDFView pdfView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_viewer);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  //세로화면고정
        globalApplication = (GlobalApplication) getApplicationContext();
        utility = new Utility();

        // The intent must carry this bundle; if it is absent, getString is called on null and
        // onCreate throws.
        pdfUrl = getIntent().getBundleExtra("PDF_VIEWER_INFORMATION").getString("pdfUrl");

        closeImageView = findViewById(R.id.closeImageView);
        titleTextView = findViewById(R.id.titleTextView);
        pdfView = findViewById(R.id.pdfView);
        progressBar = findViewById(R.id.progressBar);

        titleTextView.setText(utility.getStringFromStringValue(getApplicationContext(), R.string.class_PdfViewerActivity__titleTextView));

        closeImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    closeImageView.setImageResource(R.mipmap.display_close);

                    if (fileLoader != null) {
                        fileLoader.setDownloadThreadInterrupt();
                    }

                    finish();
                    overridePendingTransition(R.anim.activity_no_animation, R.anim.hide_with_alpha);
                } else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                }
                return true;
            }
        });

        // External cache when isExternalStorage() is true, otherwise internal cache, with the same
        // PdfList subfolder in both cases.
        if (utility.isExternalStorage()) {
            cacheSavePath = getExternalCacheDir() + "/PdfList";
        } else {
            cacheSavePath = getCacheDir() + "/PdfList";
        }

        // Eleven or more files trigger a full clear before the lookup below; exactly 10 files are
        // kept.
        if (utility.countFileInDirectory(cacheSavePath) > 10) {
            utility.deleteFileInDirectory(cacheSavePath, "");
        }

        // Cache hit: the viewer loads the local file at once and no FileLoader is created.
        if (utility.existFileNameInDirectory(cacheSavePath, utility.getFileNameFromStringUrl(pdfUrl))) {
            pdfView.fromFile(new File(cacheSavePath + "/" + utility.getFileNameFromStringUrl(pdfUrl))).load();

            if (progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
            }
        } else {
            // The loader is given the same folder and file name that the lookup uses, so the
            // listener reads the downloaded file and the next visit finds it cached.
            fileLoader = new FileLoader(getApplicationContext(), pdfUrl, cacheSavePath, utility.getFileNameFromStringUrl(pdfUrl), "PdfList", true);
            fileLoader.setOnFileLoaderResultListener(new FileLoader.OnFileLoaderResultListener() {
                @Override
                public void fileLoaderResultListener(String status) {
                    // "OK" loads the file, and "DOWNLOADING_ERROR" shows a toast through a Library
                    // created on first use. Any other status only hides the progress bar.
                    if (status.equalsIgnoreCase("OK")) {
                        pdfView.fromFile(new File(cacheSavePath + "/" + utility.getFileNameFromStringUrl(pdfUrl))).load();
                    } else if (status.equalsIgnoreCase("DOWNLOADING_ERROR")) {
                        if (library == null) {
                            library = new Library(getApplicationContext());
                        }
                        library.showToastMessage("PdfView", "UPDATE", "DOWNLOADING_ERROR");
                    }

                    if (progressBar.getVisibility() == View.VISIBLE) {
                        progressBar.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Same shutdown as the close button, without changing the close icon.
        if (fileLoader != null) {
            fileLoader.setDownloadThreadInterrupt();
        }

        finish();
        overridePendingTransition(R.anim.activity_no_animation, R.anim.hide_with_alpha);
    }

}
