/*
 * Shows a questionnaire as a list where each row holds a question name and a five-option radio
 * group, and stores the chosen option as a score from 1 to 5 on that row's Question object.
 * setQuestionList swaps in a new list and refreshes the view. getView builds a fresh row on each
 * call, restores any saved score, and then attaches a listener that writes later choices back.
 * Answers therefore live only in the Question objects the caller supplied, so the caller reads
 * results from that same list.
 */
package com.galdarix.teapotParty.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galdarix.teapotParty.R;
import com.galdarix.teapotParty.bean.Question;

import java.util.ArrayList;
import java.util.List;

public class CheckHealthAdapter extends BaseAdapter {
	private List<Question> mQuestionList;
	private Context mContext;

	public CheckHealthAdapter(Context context) {
		mContext = context;
		mQuestionList = new ArrayList<Question>();
	}

	/**
	 * The given list is kept by reference, so each setScore made by a row changes the caller's own
	 * Question objects.
	 */
	public void setQuestionList(List<Question> lists) {
		mQuestionList = lists;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mQuestionList.size();
	}

	@Override
	public Question getItem(int position) {
		return mQuestionList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so no checked state or
		// listener carries over from another position.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.check_radio_group, null);
		TextView mCheckNameTv = (TextView) view.findViewById(R.id.tv_check_name);
		RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.rg_anwser);
		RadioButton btn_never =(RadioButton) view.findViewById(R.id.btn_never);
		RadioButton btn_little =(RadioButton) view.findViewById(R.id.btn_little);
		RadioButton btn_some =(RadioButton) view.findViewById(R.id.btn_some);
		RadioButton btn_always =(RadioButton)  view.findViewById(R.id.btn_always);
		RadioButton btn_highly =(RadioButton) view.findViewById(R.id.btn_highly);
		
		String never="没有\n(根本不)";
		// Each label has two lines. The span runs from index 3 to the end of the string, which
		// covers the bracketed second line after two characters and the newline, and draws it at
		// 10 dp. This string has length 8, so the span is 3 to 8; the four-character brackets
		// below give length 7 and a span of 3 to 7.
		SpannableString msp = new SpannableString(never);
		msp.setSpan(new AbsoluteSizeSpan(10, true), 3, 8, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		btn_never.setText(msp);
		
		String little="很少\n(有一点)";
		SpannableString msp1 = new SpannableString(little);
		msp1.setSpan(new AbsoluteSizeSpan(10, true), 3, 8, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		btn_little.setText(msp1);
		
		String some="有时\n(有些)";
		SpannableString msp2 = new SpannableString(some);
		msp2.setSpan(new AbsoluteSizeSpan(10, true), 3, 7, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		btn_some.setText(msp2);
		
		String always="经常\n(相当)";
		SpannableString msp3 = new SpannableString(always);
		msp3.setSpan(new AbsoluteSizeSpan(10, true), 3, 7, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		btn_always.setText(msp3);
		
		String highly="总是\n(非常)";
		SpannableString msp4 = new SpannableString(highly);
		msp4.setSpan(new AbsoluteSizeSpan(10, true), 3, 7, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		btn_highly.setText(msp4);
		
		mCheckNameTv.setText(getItem(position).getName());
		// The listener reads the row's position back from this tag rather than from a captured
		// variable.
		radioGroup.setTag(position);
		// A row built again shows the answer already given (scores 1 to 5 follow the button order).
		int[] answers = {R.id.btn_never, R.id.btn_little, R.id.btn_some, R.id.btn_always, R.id.btn_highly};
		// A score of 0 means unanswered, so nothing is checked. A score s checks answers[s - 1];
		// for example, 3 checks btn_some. The score must be between 0 and 5.
		if (getItem(position).getScore() > 0) {
			radioGroup.check(answers[getItem(position).getScore() - 1]);
		}
				
		// The listener is attached only after the restoring check(), so restoring a saved answer
		// does not fire it and rewrite the score.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int pos = (Integer) group.getTag();
				Question mQuestion = getItem(pos);
				// Button order maps to scores 1 to 5, and any other id leaves the score unchanged.
				switch (checkedId) {
				case R.id.btn_never:
					mQuestion.setScore(1);
					break;
				case R.id.btn_little:
					mQuestion.setScore(2);
					break;
				case R.id.btn_some:
					mQuestion.setScore(3);
					break;
				case R.id.btn_always:
					mQuestion.setScore(4);
					break;
				case R.id.btn_highly:
					mQuestion.setScore(5);
					break;
				default:
					break;
				}
			}
		});

		return view;
	}

}
