/*
 * Maps one downloaded-music record to the local_music table for the annotation-based ORM. Each
 * field's @Column gives the column name, and the type where one is given. TableHelper reads these
 * annotations to build the table, and @Unique on msg_id makes that column unique. Fields keep
 * BaseBean's default values until they are set.
 */
package com.galdarix.teapotParty.provider;

import com.galdarix.teapotParty.provider.orm.annotation.Column;
import com.galdarix.teapotParty.provider.orm.annotation.Table;
import com.galdarix.teapotParty.provider.orm.annotation.Unique;

/**
 * 本地音乐（下载记录），表local_music
 */
@Table(name = "local_music")
public class LocalMusic extends BaseBean {

    /**
     * The type is given as INTEGER, though a long would map to INTEGER in TableHelper anyway.
     * Because of UNIQUE, no two rows can share a msg_id.
     */
    @Column(name = "msg_id", type = "INTEGER")
    @Unique
    private long msg_id = DEFAULT_VALUE_INTEGER;

    @Column(name = "fileName")
    private String fileName = DEFAULT_VALUE_STRING;

    @Column(name = "fileAuthor")
    private String fileAuthor = DEFAULT_VALUE_STRING;

    @Column(name = "fileSavePath")
    private String fileSavePath = DEFAULT_VALUE_STRING;

    @Column(name = "downloadUrl")
    private String downloadUrl = DEFAULT_VALUE_STRING;

    @Column(name = "state", type = "INTEGER")
    private int state = DEFAULT_VALUE_INTEGER;

    @Column(name = "progress", type = "INTEGER")
    private long progress = DEFAULT_VALUE_INTEGER;

    /**
     * Stored as INTEGER like progress, so both keep full 64-bit values in SQLite.
     */
    @Column(name = "fileLength", type = "INTEGER")
    private long fileLength = DEFAULT_VALUE_INTEGER;

    public long getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(long msg_id) {
        this.msg_id = msg_id;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileAuthor() {
        return fileAuthor;
    }

    public void setFileAuthor(String fileAuthor) {
        this.fileAuthor = fileAuthor;
    }

    public String getFileSavePath() {
        return fileSavePath;
    }

    public void setFileSavePath(String fileSavePath) {
        this.fileSavePath = fileSavePath;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }
}
