/*
 * Models one user record, with account, contact, organization and profile fields, as a
 * serializable bean that can also be stored through the xUtils database annotations and searched
 * through SearchConditionIntf. Most members are plain accessors; the derived ones build on
 * TrueName: getPingying converts it with CharacterParser, getSortLetters takes the first letter of
 * that result and caches it, and getSearchCondition joins TrueName with its pinyin. Because
 * sortLetters is cached on first read, setting TrueName afterwards does not change it unless
 * setSortLetters is also called.
 */
package com.pelsalix.didiketang.model;

import com.jg.zz.AdressBook.handle.CharacterParser;
import com.jg.zz.AdressBook.interface_and_impl.SearchConditionIntf;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;

import java.io.Serializable;

@SuppressWarnings("serial")
public class UserInfo implements Serializable, SearchConditionIntf{
        protected static final long serialVersionUID = -4293117913432257778L;
        protected String UserState;
        @Id
        @NoAutoIncrement
        protected String UserId;//用户id    
        protected String UserName;
        protected String UserUrl;//用户头像链接  
        protected String Password;                
        protected String Integral;//积分
                        
        protected String balance;//余额
        protected String Email;//邮箱
        protected String SId;//唯一索引
                        
        protected String TrueName;                              
        protected boolean ShowExamReport;
                                
        /**
         * Cached index letter, computed lazily by getSortLetters; null means it has not been
         * computed yet.
         */
        protected String sortLetters;//显示数据拼音的首字母  
        protected String DepartmentName;//部门信息
        protected String JobName;//职位信息
        
        private String result;
        private String Error;

        /**
         * Accessor for loginUserId, which is declared further down in the class.
         */
        public String getLoginUserId() {
            return loginUserId;
        }

        public void setLoginUserId(String loginUserId) {
            this.loginUserId = loginUserId;
        }

        protected String Enterpriseid;

        public boolean isShowExamReport() {
                return ShowExamReport;
        }
        public void setShowExamReport(boolean showExamReport) {
                ShowExamReport = showExamReport;
        }
        protected String Phone;
        protected String WorkPhone;
        protected String ReserverPhone;
        protected String BigUserUrl;
        protected String DefaultUserUrl;
        protected String EpsName;
        
        public String getWorkPhone() {
    		return WorkPhone;
    	}
    	
    	public void setWorkPhone(String workPhone) {
    		WorkPhone = workPhone;
    	}
    	
    	public String getReserverPhone() {
    		return ReserverPhone;
    	}
    	
    	public void setReserverPhone(String reserverPhone) {
    		ReserverPhone = reserverPhone;
    	}
    	
    	public String getBigUserUrl() {
    		return BigUserUrl;
    	}
    	
    	public void setBigUserUrl(String bigUserUrl) {
    		BigUserUrl = bigUserUrl;
    	}
    	
    	public String getDefaultUserUrl() {
    		return DefaultUserUrl;
    	}
    	
    	public void setDefaultUserUrl(String defaultUserUrl) {
    		DefaultUserUrl = defaultUserUrl;
    	}
    	
    	public String getEpsName() {
    		return EpsName;
    	}
    	
    	public void setEpsName(String epsName) {
    		EpsName = epsName;
    	}
        
        /**
         * 错误信息
         */
        public String getError() {
                return Error;
        }
        
        public void setError(String error) {
                Error = error;
        }
        
        public String getResult() {
                return result;
        }

        public void setResult(String result) {
                this.result = result;
        }
        
        public UserInfo(){
                
        }
        
        /**
         * Returns the same constant as getSerialversionuid further down; both method names exist
         * side by side.
         */
        public static long getSerialVersionUID() {
                return serialVersionUID;
        }
                
        public String getPhone() {
                return Phone;
        }
        
        public void setPhone(String phone) {
                Phone = phone;
        }
        
        public String getDepartmentName() {
                return DepartmentName;
        }
                
        public void setDepartmentName(String departmentName) {
                DepartmentName = departmentName;
        }
        
        public String getJobName() {
                return JobName;
        }
        
        public void setJobName(String jobName) {
                JobName = jobName;
        }
        
        /**
         * Id of the logged-in user, kept apart from UserId and left out of toString.
         */
        private String loginUserId;
        /**
         * 获取拼音
         */
        public String getPingying() {
                // Starts as the empty string, so a null or empty TrueName yields "" rather than
                // null, and CharacterParser is never called for it.
                String pingying = "";
                if (TrueName != null && !TrueName.equals("")) {
                    CharacterParser characterParser = CharacterParser.getInstance();
                    // getSelling converts the whole name through the shared CharacterParser
                    // singleton, and the rest of this class treats the result as the name's
                    // pinyin.
                    pingying = characterParser.getSelling(TrueName);
                }
                return pingying;
        }
                
        public String getSortLetters() {
                // Computes a value only when nothing is cached; a value from an earlier call or
                // from setSortLetters is returned unchanged.
                if (sortLetters == null) {
                        if (TrueName != null && !TrueName.equals("")) {
                            CharacterParser characterParser = CharacterParser.getInstance();
                                        String pingying = characterParser.getSelling(TrueName);
                            // Takes just the first character of the pinyin and upper-cases it; for
                            // example, pinyin "li" gives "L".
                            String sortString = pingying.substring(0, 1).toUpperCase();
                                                // Only the letters A to Z count as an index letter;
                                                // a leading digit or any other symbol, for example
                                                // pinyin "3d" giving "3", falls into the "#" group.
                                                if (sortString.matches("[A-Z]")) {
                                                        sortLetters = sortString.toUpperCase();
                                                } else {
                                                        sortLetters = "#";
                                                }
                                        } else {
                                                // A null or empty TrueName also goes to the "#"
                                                // group, so every call that completes returns a
                                                // non-null value.
                                                sortLetters = "#";
                                        }
                        }
                        return sortLetters;
        }
        public void setSortLetters(String sortLetters) {
                this.sortLetters = sortLetters;
        }
                
        public String getSId() {
                return SId;
        }
                
        public void setSId(String sId) {
                SId = sId;
        }
                
        public static long getSerialversionuid() {
                return serialVersionUID;
        }
                
        /**
         * 状态
         */
        public String getUserState() {
                return UserState;
        }
                
        public void setUserState(String userState) {
                UserState = userState;
        }
        
        public String getUserId() {
                return UserId;
        }
                
        public void setUserId(String userId) {
                UserId = userId;
        }
        
        public String getUserName() {
                return UserName;
        }
                
        public void setUserName(String userName) {
                UserName = userName;
        }
        
        public String getPassword() {
                return Password;
        }
                
        public void setPassword(String password) {
                Password = password;
        }
        
        public String getIntegral() {
                return Integral;
        }
                
        public void setIntegral(String integral) {
                Integral = integral;
        }
        
        public String getBalance() {
                return balance;
        }
                
        public void setBalance(String balance) {
                this.balance = balance;
        }
        
        public String getEmail() {
                return Email;
        }
                
        public void setEmail(String email) {
                Email = email;
        }
        
        public String getUserUrl() {
                return UserUrl;
        }
                
        public void setUserUrl(String userUrl) {
                UserUrl = userUrl;
        }
        @Override
        public String toString() {
                // Covers the account fields from UserState to Error; profile fields such as
                // TrueName, the phone numbers, department, job and Enterpriseid are left out.
                return "UserInfo [UserState=" + UserState + ", UserId=" + UserId + ", UserName=" + UserName
                                + ", UserUrl=" + UserUrl + ", Password=" + Password + ", Integral=" + Integral
                                + ", balance=" + balance + ", Email=" + Email + ", SId=" + SId
                                + ", result=" + result + ", Error=" + Error + "]";
        }
        
        public String getEnterpriseid() {
                return Enterpriseid;
        }
                
        public void setEnterpriseid(String enterpriseid) {
                Enterpriseid = enterpriseid;
        }
        
        public String getTrueName() {
                return TrueName;
        }
                
        public void setTrueName(String trueName) {
                TrueName = trueName;
        }
        // 部门和姓名split枚举
        public enum TrueNameSplit {
                /**
                 * The constants are ordered DepartmentName first and UserName second, so their
                 * ordinals are 0 and 1.
                 */
                DepartmentName, UserName,
        }
        @Override
        public String getSearchCondition() {
                // The result is TrueName followed directly by its pinyin with no separator: if
                // TrueName is N and its pinyin is P, the result is NP.
                String searchCondition = "";
                if (TrueName != null) {
                     searchCondition += TrueName;
                }
                // For a null TrueName the name part is skipped and getPingying returns "", so the
                // result is the empty string.
                if (getPingying() != null) {
                     searchCondition += getPingying();
                }
                return searchCondition;
        }
        
}
