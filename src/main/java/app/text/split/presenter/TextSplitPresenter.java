/*
 * Reformats text into lines when every punctuation-ended piece has the same length. splitText cuts
 * after each listed mark and compares each piece with the first. If all match, it joins them with
 * newlines; otherwise it returns the text unchanged and counts the pieces with a regex. Callers
 * read the results through the getters after the call. sentenceCount is only added to in the
 * uniform branch, and uniformLength is never set back to true, so values carry over between calls.
 * The request callbacks do nothing.
 */
package app.text.split.presenter;

import com.ralnevex.common.base.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.List;

import kotlin.text.Regex;

import app.recommend.base.RecommendBaseView;

public final class TextSplitPresenter extends BasePresenter<Object, RecommendBaseView>
{
  public int sentenceCount;

  public boolean uniformLength = true;

  public TextSplitPresenter(RecommendBaseView view)
  {
    super(view);
  }

  public final String splitText(String input)
  {
    String output = "";
    if (input != null)
    {
      // Trim characters <= ' ' from both ends to test for blank input
      int endIndex = input.length() - 1;
      int startIndex = 0;
      boolean startFound = false;
      while (startIndex <= endIndex)
      {
        boolean isBlank = input.charAt(startFound ? endIndex : startIndex) <= ' ';
        if (!startFound)
        {
          if (!isBlank)
          {
            startFound = true;
            continue;
          }
          startIndex++;
          continue;
        }
        if (!isBlank)
        {
          break;
        }
        endIndex--;
      }
      // Blank or whitespace-only input returns an empty string, and null input returns one at the
      // end.
      if ("".equals(input.subSequence(startIndex, endIndex + 1).toString()))
      {
        return "";
      }
      // Cut the text after each punctuation mark; all pieces must have the same length
      List<String> paragraphList = new ArrayList<>();
      int length = input.length();
      int sentenceStart = 0;
      int firstLength = 0;
      // The loop stops at length minus one, so a mark in the last character is never a cut point;
      // that tail becomes the last piece below. For example, "ab,cd,ef," yields "ab,", "cd," and,
      // from the tail, "ef,", each three characters long.
      for (int end = 1; end < length; end++)
      {
        String mark = input.substring(end - 1, end);
        if (!"\uff0c".equals(mark)
            && !"\u3002".equals(mark)
            && !"\uff01".equals(mark)
            && !"\uff1f".equals(mark)
            && !"\uff1b".equals(mark)
            && !",".equals(mark)
            && !"!".equals(mark)
            && !"?".equals(mark)
            && !";".equals(mark))
        {
          continue;
        }
        String sentence = input.substring(sentenceStart, end);
        paragraphList.add(sentence);
        if (paragraphList.size() == 1)
        {
          firstLength = paragraphList.get(0).length();
        }
        // A mismatch ends the scan, and the list then goes unused because the regex branch runs.
        if (firstLength != input.substring(sentenceStart, end).length())
        {
          uniformLength = false;
          break;
        }
        sentenceStart = end;
      }
      if (sentenceStart < input.length())
      {
        String lastPart = input.substring(sentenceStart, input.length());
        paragraphList.add(lastPart);
        if (firstLength != input.substring(sentenceStart, input.length()).length())
        {
          uniformLength = false;
        }
      }
      if (uniformLength)
      {
        // Short pieces go two to a line, longer ones one to a line
        int count = paragraphList.size() + 1;
        for (int index = 1; index < count; index++)
        {
          output = output + paragraphList.get(index - 1);
          // With "ab,cd,ef," the first length of 3 is under 9, so a newline follows only the
          // second piece. The output is "ab,cd,\nef," and sentenceCount grows by one.
          if (firstLength < 9)
          {
            if (index % 2 == 0 && index != paragraphList.size())
            {
              output = output + "\n";
              sentenceCount++;
            }
          }
          else if (index != paragraphList.size())
          {
            output = output + "\n";
            sentenceCount++;
          }
        }
        input = output;
      }
      else
      {
        // Counts the pieces the regex split yields; the result replaces any earlier count.
        sentenceCount = new Regex("[\uff0c\u3002\uff01\uff1f\uff1b,.!?;]").split(input, 0).size();
      }
      return input;
    }
    return "";
  }

  public final int getSentenceCount()
  {
    return this.sentenceCount;
  }

  public final boolean isUniformLength()
  {
    return this.uniformLength;
  }

  @Override
  public void onRequestFail(int code, String message)
  {

  }

  @Override
  public void onSuccess(Object data)
  {

  }

  @Override
  public void onRequestFinish()
  {

  }
}
