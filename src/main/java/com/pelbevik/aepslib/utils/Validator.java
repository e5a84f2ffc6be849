/*
 * Static checks on user-entered strings, each returning true or false. Every method starts from
 * false, sets true only when its check passes, and catches any exception, printing its stack trace
 * and returning false instead of throwing.
 */
package com.pelbevik.aepslib.utils;

public class Validator {

    public static boolean commonValidate(String data)
    {
        boolean isDataCorrect = false;

        try{
            // A null input skips this block and leaves the flag false, so null and "" both give
            // false.
            if(data!=null){
                if(data.length()>0){
                    isDataCorrect=true;
                }else{
                    isDataCorrect=false;
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        return isDataCorrect;
    }
    public static  boolean aadhaarValidate(String aadhaarNumber)
    {
        boolean isAdharCorrect = false;

        try{
            // The result comes straight from VerhoeffAlgorithm.validateVerhoeff; if that call
            // throws, the stack trace is printed and false is returned.
            isAdharCorrect= VerhoeffAlgorithm.validateVerhoeff(aadhaarNumber);
        }catch (Exception e){
            e.printStackTrace();
        }

        return isAdharCorrect;
    }

    public static boolean mobileValidate(String mobileNumber)
    {
        boolean isMobileNumberCorrect=false;
        try{
           if(mobileNumber!=null){

               // Only the length and the first character are checked, so "9abcdefghi" passes while
               // "5123456789" and any 9- or 11-character string fail.
               if(mobileNumber.length()==10){
                   if(mobileNumber.startsWith("9") || mobileNumber.startsWith("8") || mobileNumber.startsWith("7")|| mobileNumber.startsWith("6")){
                       isMobileNumberCorrect=true;
                   }else{
                       isMobileNumberCorrect=false;
                   }
               }else{
                   isMobileNumberCorrect=false;
               }
           }
        }catch (Exception e){
            e.printStackTrace();
        }

        return isMobileNumberCorrect;

    }

    public static boolean amountValidate(String amount)
    {
        boolean isAmountCorrect=false;
        try{
            if(amount!=null){
                if(amount.length()>0){
                    // The range is inclusive, so "100" and "10000" pass and "99" fails; a
                    // non-integer such as "150.5" makes parseInt throw, and the catch turns that
                    // into false.
                    if(Integer.parseInt(amount)>=100 && Integer.parseInt(amount)<=10000){
                        isAmountCorrect=true;
                    }else{
                        isAmountCorrect=false;
                    }
                }else{
                    isAmountCorrect=false;
                }
            }else {
                isAmountCorrect=false;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return isAmountCorrect;
    }
}
