/*
 * Holds one student answer, made up of an id, the answer text, a score and a result flag. equals()
 * and hashCode() both use the id, text and score. clone() copies all four fields into a new
 * instance.
 */
package com.renvifen.sdk.exam;

/**
* @ClassName: CStudentAnser 
* @Description: 学生答案
*/
public class CStudentAnser{
	
	int answerId = 0;
	String m_csText;//答案文本
	double m_nScore;//学生的分数
	boolean result = false;
	
	public boolean isResult() {
		return result;
	}
	public void setResult(boolean result) {
		this.result = result;
	}
	public String getM_csText() {
		return m_csText;
	}
	public int getAnswerId() {
		return answerId;
	}
	public void setAnswerId(int answerId) {
		this.answerId = answerId;
	}
	public void setM_csText(String m_csText) {
		this.m_csText = m_csText;
	}
	public double getM_nScore() {
		return m_nScore;
	}
	public void setM_nScore(double m_nScore) {
		this.m_nScore = m_nScore;
	}
	
	
	/**
	 * Leaves out the result flag just as equals() does. Two answers that differ only in result are
	 * therefore equal and hash alike.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + answerId;
		result = prime * result + ((m_csText == null) ? 0 : m_csText.hashCode());
		long temp;
		temp = Double.doubleToLongBits(m_nScore);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		CStudentAnser other = (CStudentAnser) obj;
		if (answerId != other.answerId)
			return false;
		if (m_csText == null) {
			if (other.m_csText != null)
				return false;
		} else if (!m_csText.equals(other.m_csText))
			return false;
		// Compares raw bit patterns, not ==. Two NaN scores count as equal, while 0.0 and -0.0 do
		// not.
		if (Double.doubleToLongBits(m_nScore) != Double
				.doubleToLongBits(other.m_nScore))
			return false;
		return true;
	}
	@Override
	public String toString() {
		return "CStudentAnser [answerId=" + answerId + ", m_csText=" + m_csText
				+ ", m_nScore=" + m_nScore + ", result=" + result + "]";
	}
	/**
	 * The copy shares the String text reference, which is harmless because String is immutable.
	 */
	@Override
	public CStudentAnser clone(){
		CStudentAnser answer = new CStudentAnser();
		answer.setAnswerId(this.getAnswerId());
		answer.setM_csText(this.getM_csText());
		answer.setM_nScore(this.getM_nScore());
		answer.setResult(this.isResult());
		return answer;
	}
	
}
