// Plain stand-in for the RxFFmpeg transcoder (not served here): runs an "ffmpeg ... -i INPUT ... OUTPUT"
// command by copying the input file to the output path, reporting progress (percent, elapsed ms) and the end
// on the main thread.
package io.microshow.rxffmpeg;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * No ffmpeg runs in this stub, so the command's codec, size and bitrate options have no effect and
 * the output has the same bytes and format as the input. RxFFmpeg transcodes instead.
 */
public class RxFFmpegInvoke {
    private static final RxFFmpegInvoke INSTANCE = new RxFFmpegInvoke();

    public static RxFFmpegInvoke getInstance() {
        return INSTANCE;
    }

    public Observable<RxFFmpegProgress> runCommandRxJava(final String[] command) {
        return Observable.<RxFFmpegProgress>create(emitter -> {
            int inputFlag = Arrays.asList(command).indexOf("-i");
            if (inputFlag < 0 || inputFlag + 1 >= command.length - 1) {
                emitter.onError(new IllegalArgumentException("no input/output in command"));
                return;
            }
            File input = new File(command[inputFlag + 1]);
            File output = new File(command[command.length - 1]);
            long start = System.currentTimeMillis();
            long total = Math.max(1, input.length());
            long copied = 0;
            int percent = -1;
            byte[] buffer = new byte[64 * 1024];
            try (InputStream is = new FileInputStream(input); OutputStream os = new FileOutputStream(output)) {
                int read;
                while ((read = is.read(buffer)) != -1) {
                    if (emitter.isDisposed()) return;
                    os.write(buffer, 0, read);
                    copied += read;
                    int done = (int) (copied * 100 / total);
                    if (done != percent) {
                        percent = done;
                        emitter.onNext(new RxFFmpegProgress(done, System.currentTimeMillis() - start));
                    }
                }
            }
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
