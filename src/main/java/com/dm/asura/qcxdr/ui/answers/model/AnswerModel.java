package com.dm.asura.qcxdr.ui.answers.model;

import org.xutils.db.annotation.Table;

/**
 * An uploaded image (lId, key, ref, imagePath); it extends AnswersEditModel because
 * AnswersEditActivity reads the upload broadcast's list as AnswersEditModel.
 */
@Table(name = "AnswerModel")
public class AnswerModel extends AnswersEditModel {
}
