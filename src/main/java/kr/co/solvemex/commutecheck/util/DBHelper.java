package kr.co.solvemex.commutecheck.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import kr.co.solvemex.commutecheck.network.dto.OfficeDTO;

/**
 * 오피스 정보를 SQLite에 저장하기 위한 클래스<br/>
 * 이 프로그램은 데이터를 Object Relational Map 형식으로 관리하기 위해<br/>
 * ORMLite를 사용하며<br/>
 * OrmLiteSqliteOpenHelper를 통해 데이터베이스를 관리합니다.
 */
public class DBHelper extends OrmLiteSqliteOpenHelper {
    public static final String DATABASE_NAME = "SolvemexCommuteCheck.db";
    /**
     * Changing this number triggers onUpgrade or onDowngrade, and both rebuild the office table
     * and discard its rows.
     */
    private static final int DATABASE_VERSION = 1;

    private Context context;

    /**
     * @param context 클래스 사용 시 작업하고자 하는 context
     */
    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * 오피스 테이블이 없으면 생성한다.
     * @param database SQLiteDatabase Helper
     * @param connectionSource connectionSource Helper
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // IfNotExists keeps this from failing when onUpgrade calls it after a drop that did
            // not happen.
            TableUtils.createTableIfNotExists(connectionSource, OfficeDTO.class);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 오피스 테이블을 삭제하고 다시 생성한다.
     * @param db SQLiteDatabase Helper
     * @param oldVersion old version
     * @param newVersion new version
     */
    @Override
    public synchronized void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Downgrades get the same drop-and-recreate treatment as upgrades.
        onUpgrade(db, oldVersion, newVersion);
    }

    /**
     * 오피스 테이블을 삭제하고 다시 생성한다.
     * @param database SQLiteDatabase Helper
     * @param connectionSource connectionSource Helper
     * @param oldVersion old version
     * @param newVersion new version
     */
    @Override
    public synchronized void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // The true flag ignores drop errors. onCreate runs afterwards in every case, so the table
        // is always recreated.
        try {
            // just delete the table and create it again
            TableUtils.dropTable(connectionSource, OfficeDTO.class, true);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        onCreate(database, connectionSource);
    }
}
