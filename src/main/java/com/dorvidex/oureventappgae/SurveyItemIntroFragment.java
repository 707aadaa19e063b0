/*
 * Reuses NewsItemFragment's detail screen for a survey, so the intro shows the survey's title,
 * date and description; the factory stores the survey as the "item" argument.
 */
package com.dorvidex.oureventappgae;

import com.dorvidex.models.Section;
import com.dorvidex.models.SurveyItem;

/**
 * The introduction of a survey: its title, date and description.
 */
public class SurveyItemIntroFragment extends NewsItemFragment
{
	private static final long serialVersionUID = 2851230956420177329L;

	public static SurveyItemIntroFragment newInstance(MainFragmentActivity activity, Section currentSection, boolean ignorePageUpdates, SurveyItem surveyItem, boolean fromMenu)
	{
		return withArguments(new SurveyItemIntroFragment(), currentSection, ignorePageUpdates, surveyItem);
	}
}
