/*
 * Copies a bundled SQLite database of physique test questions from assets into the app data
 * directory once, then reads every row of its questions table into question entities. shared is a
 * ready-made instance. init and loadQuestions both run the copy step, which does nothing when the
 * file already exists, so loadQuestions works even if init was never called. Each entity takes
 * title, sex, reverse flag and group from its row, plus a freshly created set of default options.
 */
package app.health.huofar.question;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralnevex.main.function.health.huofar.entity.HabitusOptionHelper;
import com.ralnevex.main.function.health.huofar.entity.PhysiqueTestQuestionEntity;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public final class QuestionDatabase {
    public static final QuestionDatabase shared = new QuestionDatabase();


    public final void init(Context context) {
        copyDatabaseIfMissing(context);
    }

    public final void copyDatabaseIfMissing(Context context) {

        try {

            File file = getDatabaseFile(context);
            // Only existence is checked, so an existing file is never refreshed from assets. If
            // the copy throws, the catch deletes the file, so a partial copy is retried on the
            // next call.
            if (!file.exists()) {
                try (InputStream input = context.getAssets().open("database/physique_question.db");
                     Source source = Okio.source(input);
                     BufferedSink sink = Okio.buffer(Okio.sink(file))) {
                    sink.writeAll(source);
                    sink.close();
                }

            }

        } catch (Exception e) {
            // 复制失败时忽略
            getDatabaseFile(context).delete();
        }

    }

    public final File getDatabaseFile(Context context) {
        java.io.File file = androidx.core.content.ContextCompat.getDataDir(context);
        // When no data directory is returned, string concatenation turns the null into the text
        // "null" at the start of the path.
        return new File((file != null ? file.getAbsolutePath() : null) + "/physique_question.db");
    }


    public final List<PhysiqueTestQuestionEntity> loadQuestions(Context context) {
        copyDatabaseIfMissing(context);
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(getDatabaseFile(context), null);
        Cursor cursor = db.query("questions", null, null, null, null, null, null);

        // Column indices are looked up once before the loop and reused for every row.
        int titleIndex = cursor.getColumnIndex("title");
        int sexIndex = cursor.getColumnIndex("sex");
        int reverseIndex = cursor.getColumnIndex("reverse");
        int groupIndex = cursor.getColumnIndex("group");

        List<PhysiqueTestQuestionEntity> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            String title = cursor.getString(titleIndex);
            int sex = cursor.getInt(sexIndex);
            // Only the value 1 counts as reversed. Any other stored value, such as 0 or 2, gives
            // false.
            boolean reverse = cursor.getInt(reverseIndex) == 1;
            String group = cursor.getString(groupIndex);
            list.add(new PhysiqueTestQuestionEntity(title, sex, reverse, group, HabitusOptionHelper.createDefaultOptions(), null));
        }
        cursor.close();
        db.close();
        return list;
    }


}
